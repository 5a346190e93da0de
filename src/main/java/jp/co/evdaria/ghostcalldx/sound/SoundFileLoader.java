/*
 * Reads a whole sound file into a byte array, choosing the source by overload: app-internal
 * storage, a filesystem path, or a raw resource id.
 */
package jp.co.evdaria.ghostcalldx.sound;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SoundFileLoader {
	Context   context;
	byte[]    buffer;

	public SoundFileLoader(Context context){
		this.context = context;
	}
	
	/*
	 * アプリ内部ストレージのファイルを読み込む
	 */
	public byte[] loadSoundFile(String path, boolean isData){
		InputStream is = null;
		// When isData is false, the method returns null without opening anything.
		if(!isData) return null;
		byte[] buffer = null;
		
		try {
			is= context.openFileInput(path);
			// The buffer is sized from available() and filled by a single read. If opening fails,
			// buffer stays null and null is returned.
			buffer = new byte[is.available()];
			is.read(buffer, 0, buffer.length);			
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(is!=null)is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return buffer;
	}
	
	
	public byte[] loadSoundFile(String path){
		context.getResources();
		InputStream is = null;
		byte[] buffer  = null;
		try {
			is = new FileInputStream(path);
			// Same single-read approach as above. I/O errors are swallowed, and the stream is
			// still closed in finally.
			buffer = new byte[is.available()];
			is.read(buffer);
		}catch(IOException e){
			
		}finally{
			try{
				if(is!=null)is.close();
			}catch(IOException e){
				
			}
		}
		return buffer;
		
	}
	
	public byte[] loadSoundFile(int id){
		return loadFile(id);
	}
	
	private byte[] loadFile(int id){
		// openRawResource runs before the try, so a failure here is not caught by the IOException
		// handler.
		InputStream is = context.getResources().openRawResource(id);
		byte[] buffer = null;
			try{
				buffer = new byte[is.available()];	
				is.read(buffer);
			}catch(IOException e){
				
			}finally{
				try{
					if(is!=null)is.close();
				}catch(IOException e){
				
				}
			}
			return buffer;
	}
}
