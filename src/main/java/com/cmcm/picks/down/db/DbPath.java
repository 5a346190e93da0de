/*
 * File helpers for reading, writing, copying and renaming local files by path, plus opening raw
 * resources. A lazily created singleton exposes the instance methods, while GetFileOutputStream is
 * static. The read helpers open a FileInputStream through GetFileInputStream and size each read
 * from available(). copyFile chains an existence check, a full read into memory and a rewrite of
 * the destination through GetFileOutputStream.
 */
package com.cmcm.picks.down.db;

import android.content.res.Resources;

import com.cmcm.utils.f;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbPath {

    private static final String    TAG         = "DbPath";

    private static DbPath         dbPath = null;

    private DbPath() {

    }

    public static synchronized DbPath getDbPath() {
        if (dbPath == null) {
            dbPath = new DbPath();
        }
        return dbPath;
    }

  
    //获得局部文件流
    public static OutputStream GetFileOutputStream(String strFileName, boolean isAppend) throws IOException{   
        // A null name returns null instead of a stream.
        if(null == strFileName)    return null;
        
        File file = new File(strFileName);
        // Parent directories are created first so the stream can open under a path that does not
        // exist yet.
        File dir = new File(file.getParent());
        dir.mkdirs();
        // A file that exists but is not writable is deleted and recreated, which discards its
        // contents even when isAppend is true.
        if(!file.canWrite()){
            file.delete();
        }
        if(!file.exists()){
            file.createNewFile();
        }
        // The modification time is set to now on every open, in append mode as well.
        file.setLastModified(System.currentTimeMillis());
        return new FileOutputStream(file ,isAppend);
    } 
    
    //获得局部文件流
    public InputStream GetFileInputStream(String strFileName) throws FileNotFoundException
    {   
        
        // Null or empty names and files that do not exist give null, so callers check for null
        // rather than catch FileNotFoundException.
        if(null == strFileName || strFileName.length() <= 0){
            return null;
        }
        
        InputStream stmInput = null;
        File file = new File(strFileName);        
        if(file.exists()){
            stmInput = new FileInputStream(file);
        }
        return stmInput;
    }
    
    //获得资源文件流
    public InputStream GetResInputStream(Resources myRes, int rID){
         return myRes.openRawResource(rID);
    }

    // read file data
    public byte[] convertFileToBytes(String strFileName) {
        byte[] bytes = null;
        try {
            InputStream in = GetFileInputStream(strFileName);
            if (in != null) {
                // For a FileInputStream, available() reports the bytes remaining, so it serves as
                // the file size here; an empty file gives null rather than an empty array.
                int size = in.available();
                if (size <= 0) {
                    in.close();
                } else {
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    in.close();
                    bytes = buffer;
                }
            }
        } catch (IOException e) {
        }

        return bytes;
    }

    //复制文件
    public void copyFile(String srcFile, String desFile){
        // A missing source returns silently, and so does an empty or unreadable one, because
        // convertFileToBytes then gives null.
        if( !  isFileExist(srcFile) ) return;
        byte[] buffer = convertFileToBytes(srcFile);
        if(null != buffer){
            try {
                OutputStream out = GetFileOutputStream(desFile, false);
                DataOutputStream dis=new DataOutputStream(out); 
                dis.write(buffer);
                dis.flush();
                
                out.close();
                dis.close();
                
            } catch (IOException e) {
                if(f.a){
                    e.printStackTrace();
                }
            }
        }
    }
    
    // read file data
    public byte[] readFile(String fileName, int offset, int size) {
        byte[] bytes = null;
        // A negative offset or size returns null before the file is opened.
        if (offset < 0 || size < 0) return bytes;
        try {
            InputStream in = GetFileInputStream(fileName);
            if (in != null) {
                int totalSize = in.available();
                if (totalSize <= 0) {
                    in.close();
                } else if(offset > totalSize){
                    in.close();
                }
                else{
                    // The size is clipped to the bytes left after offset: for a 100-byte file,
                    // offset 90 and size 20 give a 10-byte buffer.
                    if( offset + size > totalSize ){
                        size = totalSize - offset; 
                    }
                    in.skip(offset);
                    byte[] buffer = new byte[size];
                    
                    in.read(buffer,0,size);
                    in.close();
                    bytes = buffer;
                }
            }
        } catch (IOException e) {
        }

        return bytes;
    }
     
    //文件是否存在
    public boolean isFileExist(String strFileName){
        // An empty name counts as absent; the length call needs a non-null name.
        if(strFileName.length() > 0) {
            File file = new File(strFileName);
            return file.exists();
        }
        return false;
    }

    //取得文件大小
    public long getFileSize(String strFileName){
        // Returns 0 for an empty name, and File.length also gives 0 for a missing file, so the two
        // cases look the same to callers.
        if(strFileName.length() > 0) {
            File file = new File(strFileName);
            return file.length();
        }
        return 0;
    }
    
    //重命名文件
    public void renameFile(String oldFilName,String newFileName){
        if(oldFilName.length()>0 && newFileName.length()>0){   
            File f = new File(oldFilName);   
            File ff = new File(newFileName);   
            // The boolean result of renameTo is not passed back, so callers get no signal of
            // whether the rename happened.
            f.renameTo(ff);   
        }
    }
    
   
}
