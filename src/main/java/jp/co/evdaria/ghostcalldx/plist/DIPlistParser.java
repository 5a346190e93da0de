/*
 * Turns plist-style XML into a tree of DIDataObj containers and values. The three parse overloads
 * read a compiled XML resource, an InputStream decoded as UTF-8, or a Reader, and each runs the
 * same pull loop. dict, array, true and false are created on their start tag, and string, integer,
 * real, data and date on their text. Each new object goes to appendObj, which attaches it to the
 * innermost open container (under the pending key for a dictionary) and pushes containers. Closing
 * dict and array tags call popStack. The parse state lives in instance fields, so calls on one
 * instance must not overlap.
 */
package jp.co.evdaria.ghostcalldx.plist;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIFloatDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIIntDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIStringDataObj;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description	plist形式のXMLを解析してDIDataObjの階層に変換する
 */
public class DIPlistParser {

    private final String TAG = "DIPlistParser";

    // アプリケーションコンテキスト ※nullの場合は処理できない
    private Context mContext = null;

    // 階層化のスタック
    private ArrayList<DIDataObj> mDataObjStack = null;

    // ルートの階層のDataObj ※nullの場合はエラーを意味する
    private DIDataObj mRootDataObj = null;

    // 設定すべきDataObjのタグ
    private String mCurrentTargetTag = null;

    // 現在の対象のキー（辞書のときに使う）
    private String mCurrentKey = null;

    /**
     * Description	コンストラクタ
     * @param		inContext	AppContext
     */
    public DIPlistParser(Context inContext) {
        // With a null context, every parse overload returns null before reading anything.
        this.mContext = inContext;
    }

    /**
     * Description	リソースのXMLを解析
     * @param		inResID		リソースID
     * @return		DIDataObj	ルートのデータオブジェクト
     */
    public DIDataObj parse(int inResID) {
        // A failure anywhere in this loop is caught once outside it, which discards the tree.
        XmlResourceParser parser = null;
        String textStr = null;
        int eventType;

        // 解析に必要なオブジェクトがそろっていなければ失敗とする
        if(mContext != null){
            // getXml throws for an unknown or non-XML resource id. The exception becomes a null
            // parser and so a null result.
            try {
                parser = mContext.getResources().getXml(inResID);
            } catch (Exception e){
                parser = null;
            }
        }
        if(parser == null){
            // エラー
            return null;
        }

        // 各変数を初期化

        mRootDataObj = null;
        // A fresh stack is made for each call. mCurrentKey and mCurrentTargetTag are not reset
        // here and keep what the previous parse left.
        mDataObjStack = new ArrayList<DIDataObj>();

        try {

            // XMLの読み込み
            do {
                // 次のイベントを指名
                parser.next();
                eventType = parser.getEventType();

                if(eventType == XmlPullParser.START_TAG) {

                    // タグを解析して、次なる処理を再定義
                    mCurrentTargetTag = parser.getName();
                    // Cleared so the end tag can tell whether this element produced any text.
                    textStr = null;

                    // true and false are empty elements with no text event, so they are created
                    // here as 1 and 0.
                    if(mCurrentTargetTag.equals("dict")) {
                        appendObj(new DIDictionaryDataObj());
                    } else if(mCurrentTargetTag.equals("array")) {
                        appendObj(new DIArrayDataObj());
                    } else if(mCurrentTargetTag.equals("true")) {
                        appendObj(new DIIntDataObj(1));
                    } else if(mCurrentTargetTag.equals("false")) {
                        appendObj(new DIIntDataObj(0));
                    }

                } else if(eventType == XmlPullParser.TEXT) {
                    // テキストを取得
                    textStr = parser.getText();

                    // Whitespace between tags inside a dict or array arrives while the container's
                    // tag is current. It matches no branch and is ignored.
                    if(mCurrentTargetTag.equals("string")) {
                        appendObj(new DIStringDataObj(textStr));
                    } else if(mCurrentTargetTag.equals("integer")) {
                        // A body such as 1.5 makes parseInt throw; the outer catch then clears the
                        // root and null is returned.
                        appendObj(new DIIntDataObj(Integer.parseInt(textStr)));
                    } else if(mCurrentTargetTag.equals("real")) {
                        appendObj(new DIFloatDataObj(Float.parseFloat(textStr)));
                    } else if(mCurrentTargetTag.equals("data")) {
                        // data and date bodies are kept as their raw text, with no decoding.
                        appendObj(new DIStringDataObj(textStr));
                    } else if(mCurrentTargetTag.equals("date")) {
                        appendObj(new DIStringDataObj(textStr));
                    } else if(mCurrentTargetTag.equals("key")) {
                        // Key（辞書にして追加するときに使う）
                        mCurrentKey = textStr;
                    }

                } else if(eventType == XmlPullParser.END_TAG) {
                    // An empty <string/> produces no text event, so its value is created here as
                    // an empty string. This keeps a pending key paired: <key>a</key><string/>
                    // stores "" under a.
                    if(textStr == null && "string".equals(mCurrentTargetTag)) {
                        appendObj(new DIStringDataObj(""));
                    }
                    // textStr is reused for the closing tag name, which also leaves it non-null
                    // for the next end tag.
                    textStr = parser.getName();

                    if(textStr.equals("dict")) {
                        // 1 and 2 are the dictionary and array type codes; popStack removes the
                        // top only when its type matches.
                        popStack(1);
                    } else if(textStr.equals("array")) {
                        popStack(2);
                    }

                    // Reset so that text after this end tag is not taken as this element's value.
                    mCurrentTargetTag = null;

                }

            } while(eventType != XmlPullParser.END_DOCUMENT);

        } catch (Exception e) {
            // エラー
            mRootDataObj = null;
        }

        // parser cannot be null here; close releases the resource parser.
        if(parser != null){
            parser.close();
        }

        // Null after a failure or when no recognized element appeared. In a usual <plist><dict>…
        // document the dict is the root, because the plist tag itself creates nothing.
        return mRootDataObj;

    }


    /**
     * Description	XMLファイルのストリームデータを解析
     * @param		inputStream	XMLファイルのストリームデータ
     * @return		DIDataObj	ルートのデータオブジェクト
     */
    public DIDataObj parse(InputStream inputStream) {
        // Same loop as the resource overload, with two differences. A failure on any event is
        // caught inside the loop, and the text of an element is read only while a tag is current.
        // The stream is not closed here, so the caller keeps ownership of it.
        XmlPullParser parser = null;
        String textStr = null;
        int eventType;

        // 解析に必要なオブジェクトがそろっていなければ失敗とする
        if(mContext != null){
            try {
                parser = Xml.newPullParser();
                // The encoding is given as UTF-8 rather than left to be detected.
                parser.setInput(inputStream, "UTF-8");
            } catch (Exception e){
                parser = null;
            }
        }
        if(parser == null){
            // エラー
            return null;
        }

        // 各変数を初期化

        mRootDataObj = null;
        mDataObjStack = new ArrayList<DIDataObj>();

        try {

            // XMLの読み込み
            do {
                // Per-event guard: a parse error or a bad number clears the root and breaks out,
                // so a partial tree is never returned.
                try {
                    // 次のイベントを指名
                    parser.next();
                    eventType = parser.getEventType();

                    if(eventType == XmlPullParser.START_TAG) {

                        // タグを解析して、次なる処理を再定義
                        mCurrentTargetTag = parser.getName();
                        textStr = null;

                        if(mCurrentTargetTag.equals("dict")) {
                            appendObj(new DIDictionaryDataObj());
                        } else if(mCurrentTargetTag.equals("array")) {
                            appendObj(new DIArrayDataObj());
                        } else if(mCurrentTargetTag.equals("true")) {
                            appendObj(new DIIntDataObj(1));
                        } else if(mCurrentTargetTag.equals("false")) {
                            appendObj(new DIIntDataObj(0));
                        }

                    } else if(eventType == XmlPullParser.TEXT) {
                        // テキストを取得
                        if (mCurrentTargetTag != null) {
                            // Text after an end tag, when the current tag has been cleared, is
                            // skipped instead of being tested against a null tag.
                            textStr = parser.getText();

                            if(mCurrentTargetTag.equals("string")) {
                                appendObj(new DIStringDataObj(textStr));
                            } else if(mCurrentTargetTag.equals("integer")) {
                                // For example, <integer>42</integer> appends DIIntDataObj(42), and
                                // <real>0.5</real> appends DIFloatDataObj(0.5).
                                appendObj(new DIIntDataObj(Integer.parseInt(textStr)));
                            } else if(mCurrentTargetTag.equals("real")) {
                                appendObj(new DIFloatDataObj(Float.parseFloat(textStr)));
                            } else if(mCurrentTargetTag.equals("data")) {
                                appendObj(new DIStringDataObj(textStr));
                            } else if(mCurrentTargetTag.equals("date")) {
                                appendObj(new DIStringDataObj(textStr));
                            } else if(mCurrentTargetTag.equals("key")) {
                                // Key（辞書にして追加するときに使う）
                                mCurrentKey = textStr;
                            }
                        }
                    } else if(eventType == XmlPullParser.END_TAG) {
                        if(textStr == null && "string".equals(mCurrentTargetTag)) {
                            appendObj(new DIStringDataObj(""));
                        }
                        textStr = parser.getName();

                        if(textStr.equals("dict")) {
                            popStack(1);
                        } else if(textStr.equals("array")) {
                            popStack(2);
                        }

                        mCurrentTargetTag = null;

                    }
                } catch (Exception e) {
                    // The failure is logged, the root is cleared, and the rest of the document is
                    // not read.
                    e.printStackTrace();
                    // エラー
                    mRootDataObj = null;
                    break;
                }

            } while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (Exception e) {
            // Reached only for failures outside the per-event guard; the root is then returned as
            // it stands.
            e.printStackTrace();
        }


        return mRootDataObj;

    }

    /**
     * Description	XMLファイルのデータを解析
     * @param		reader	XMLファイルのデータ
     * @return		DIDataObj	ルートのデータオブジェクト
     */
    public DIDataObj parse(Reader reader) {
        // Same as the stream overload, except that no encoding is given, so the characters already
        // decoded by the Reader are parsed. The reader is left open for the caller.
        XmlPullParser parser = null;
        String textStr = null;
        int eventType;

        // 解析に必要なオブジェクトがそろっていなければ失敗とする
        if(mContext != null){
            try {
                parser = Xml.newPullParser();
                parser.setInput(reader);
            } catch (Exception e){
                parser = null;
            }
        }
        if(parser == null){
            // エラー
            return null;
        }

        // 各変数を初期化

        mRootDataObj = null;
        mDataObjStack = new ArrayList<DIDataObj>();

        try {

            // XMLの読み込み
            do {
                try {
                    // 次のイベントを指名
                    parser.next();
                    eventType = parser.getEventType();

                    if(eventType == XmlPullParser.START_TAG) {

                        // タグを解析して、次なる処理を再定義
                        mCurrentTargetTag = parser.getName();
                        textStr = null;

                        if(mCurrentTargetTag.equals("dict")) {
                            appendObj(new DIDictionaryDataObj());
                        } else if(mCurrentTargetTag.equals("array")) {
                            appendObj(new DIArrayDataObj());
                        } else if(mCurrentTargetTag.equals("true")) {
                            appendObj(new DIIntDataObj(1));
                        } else if(mCurrentTargetTag.equals("false")) {
                            appendObj(new DIIntDataObj(0));
                        }

                    } else if(eventType == XmlPullParser.TEXT) {
                        // テキストを取得
                        if (mCurrentTargetTag != null) {
                            textStr = parser.getText();

                            if(mCurrentTargetTag.equals("string")) {
                                appendObj(new DIStringDataObj(textStr));
                            } else if(mCurrentTargetTag.equals("integer")) {
                                // parseInt accepts a sign, so -3 gives -3, but surrounding
                                // whitespace such as " 3" makes it throw and the parse ends with
                                // null.
                                appendObj(new DIIntDataObj(Integer.parseInt(textStr)));
                            } else if(mCurrentTargetTag.equals("real")) {
                                appendObj(new DIFloatDataObj(Float.parseFloat(textStr)));
                            } else if(mCurrentTargetTag.equals("data")) {
                                appendObj(new DIStringDataObj(textStr));
                            } else if(mCurrentTargetTag.equals("date")) {
                                appendObj(new DIStringDataObj(textStr));
                            } else if(mCurrentTargetTag.equals("key")) {
                                // Key（辞書にして追加するときに使う）
                                mCurrentKey = textStr;
                            }
                        }
                    } else if(eventType == XmlPullParser.END_TAG) {
                        if(textStr == null && "string".equals(mCurrentTargetTag)) {
                            appendObj(new DIStringDataObj(""));
                        }
                        textStr = parser.getName();

                        // Closing a dict or array pops it only if it is still the top container;
                        // other closing tags leave the stack unchanged.
                        if(textStr.equals("dict")) {
                            popStack(1);
                        } else if(textStr.equals("array")) {
                            popStack(2);
                        }

                        mCurrentTargetTag = null;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // エラー
                    mRootDataObj = null;
                    // Any failure ends parsing with a null result, as in the stream overload.
                    break;
                }

            } while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return mRootDataObj;

    }

    /**
     * Description	DIDataObjを追記
     * @param		inObj	追加するDataObj
     */
    private void appendObj(DIDataObj inObj) throws Exception {
        // nullの場合は何もしない
        if(inObj == null) {
            // A null object changes nothing.
            return;
        }

        if(mDataObjStack == null){
            // Without a stack, which only parse creates, nothing is attached and no root is set.
            return;
        }

        // The innermost open container is the last stack element. With no open container, the
        // object is attached to nothing.
        DIDataObj parent = null;

        // 現在の親階層のDataObjを取得
        if(mDataObjStack.size() > 0) {
            parent = mDataObjStack.get(mDataObjStack.size() - 1);
        }
        if(parent != null) {

            // 親が辞書(1)か配列(2)かによって処理を分ける
            switch(parent.getDataType()) {

                // A dictionary parent stores the value under the key from the last key element,
                // then clears the key, so each key pairs with the one value that follows it.
                case 1:
                    ((DIDictionaryDataObj)parent).getDictionaryValue().put(mCurrentKey, inObj);
                    mCurrentKey = null;
                    break;

                // An array parent receives values in document order.
                case 2:
                    ((DIArrayDataObj)parent).getArrayValue().add(inObj);
                    break;
            }

        }

        // 辞書または配列ならスタックに追加
        switch(inObj.getDataType()) {
            // Only containers are pushed, so later children attach to them until their closing tag
            // pops them.
            case 1:
            case 2:
                mDataObjStack.add(inObj);
                break;
            default:
                break;
        }

        // The first object appended in a parse becomes the root. Later top-level objects, with no
        // open container, are created but attached nowhere.
        if(mRootDataObj == null){
            mRootDataObj = inObj;
        }
    }

    /**
     * Description	スタックの状況によって、スタックをポップする
     * @param		inDataType	判定用のデータタイプ
     */
    private void popStack(int inDataType) {

        // Closes the innermost container only when its type equals inDataType. With stack [dict,
        // array], popStack(2) leaves [dict], while popStack(1) changes nothing. An empty stack is
        // left as it is.
        DIDataObj parent = null;

        // スタックがあれば一番上の階層のDataObjを取得
        if(mDataObjStack.size() > 0) {
            parent = mDataObjStack.get(mDataObjStack.size() - 1);
        }

        // 指定した種類のデータなら一旦スタックから切り離す
        if(parent != null && parent.getDataType() == inDataType) {
            mDataObjStack.remove(mDataObjStack.size() - 1);
        }

    }

}
