/*
 * Decodes drawable resources into Bitmaps on a background thread for display in an ImageView.
 * excute stores the target view in a field that LoadBitmapTask reads when it finishes. The task
 * decodes the resource id given as its first parameter and sets non-null results on that view on
 * the UI thread. When bitmapQueue already holds the id, the task cancels itself, so the decoded
 * result goes to the empty onCancelled instead of onPostExecute.
 */
package jp.co.evdaria.ghostcalldx.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BitmapLoader {

    private Context context;

    //処理待ちのキュー
    private List<Integer> bitmapQueue;

    private ImageView imageView;


    private static final int MAX_QUEUE_SIZE = 12;



    public BitmapLoader(Context context) {
        this.context = context;
        this.bitmapQueue = new ArrayList<Integer>();
    }

    public void excute(int id,ImageView imageView) {
        this.imageView = imageView;
    }


    /** 実行待ちのキューに同じIDがあるか検索 */
    private boolean searchID(int id) {
        boolean ret = false;
        // Linear scan that stops at the first match.
        for(int q: bitmapQueue) {
            if(q == id) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    class LoadBitmapTask extends AsyncTask<Integer, Integer, Bitmap>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected void onCancelled(Bitmap result) {

        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            int id = params[0];

            //IDが重複していたらキャンセル
            if(searchID(id)) {
                // cancel(true) does not stop this method; the decode below still runs, but its
                // result is then delivered to onCancelled.
                this.cancel(true);
            }

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), id);
            return icon;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // Uses the view stored by the most recent excute call, since the field is shared
                // by all tasks.
                imageView.setImageBitmap(result);
            }
        }

    }


}
