/*
 * Sends analytics events to Fabric Answers through a chainable API. with(context) makes a new
 * instance and starts Fabric with Crashlytics if it is not yet initialized; each track method then
 * builds one event, logs it through Answers and returns the instance. Two per-instance flags, set
 * by useDefaultKeyString and useDefaultKeyNumber, decide whether values without a key are sent
 * under generated default keys, so they must be set on the chain before the track call. Event
 * building and logging sit inside handlers that catch both Exception and Error and only print
 * them, so a failed log is never reported to the caller.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * カスタムイベント測定準備(Fabricメイン)
 */
public class FabricAnalyticsManager {

    /**
     * Log tag for the input trace in fabricTrackContentView.
     */
    private final String TAG = "FabricAnalyticsManager";
    //Fabric Properties Key Default
    private final String ATRB_STRING_KEY_DEFAULT = "String";
    private final String ATRB_NUMBER_KEY_DEFAULT = "number";
    /**
     * Joins a default key to a value's array index, giving keys such as String_2 or number_1.
     */
    private final String SEPARATED_KEY_INDEX_DEFAULT = "_";

    private Context mContext;
    /**
     * Set only by useDefaultKeyString. It is read by the array form of fabricTrackCustomEvent in
     * both its string and number passes, and by the String default-key methods.
     */
    private boolean isUseDefaultKeyString = false;
    /**
     * Set only by useDefaultKeyNumber and read by the Number default-key methods.
     */
    private boolean isUseDefaultKeyNumber = false;

    private FabricAnalyticsManager(Context context) {
        this.mContext = context;
        initFabric(mContext);
    }

    /**
     * Returns a new instance on each call, so flags set in one chain do not carry into another.
     */
    public static FabricAnalyticsManager with(Context context) {
        return new FabricAnalyticsManager(context);
    }

    /**
     * Fablicの初期化
     * ※ 初期化済みの場合は二重でインスタンスを生成しないような対応を行う
     */
    private void initFabric(Context context) {
        try {
            // The check keeps repeated with calls from setting Fabric up again. Error is caught as
            // well, so a setup failure is only printed.
            if (!Fabric.isInitialized()) {
                Fabric.with(context, new Crashlytics());
            }
        } catch (java.lang.Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 引数が無い場合、Default Key(String)を使用してイベント登録
     *
     * @return 自身のインスタンス
     */
    public FabricAnalyticsManager useDefaultKeyString() {
        this.isUseDefaultKeyString = true;
        return this;
    }

    /**
     * 引数が無い場合、Default Key(number)を使用してイベント登録
     *
     * @return 自身のインスタンス
     */
    public FabricAnalyticsManager useDefaultKeyNumber() {
        this.isUseDefaultKeyNumber = true;
        return this;
    }

    /**
     * 画面表示などの測定を行う({@link ContentViewEvent})
     *
     * @param contentName 画面表示の判別名
     * @param type        画面表示の種類(未指定の場合null)
     * @param id          画面表示のID(未指定の場合null)
     */
    public FabricAnalyticsManager fabricTrackContentView(String contentName, String type, String id) {
        Log.i(TAG, "TrackingView >>> Input : ("+ "ContentViewName : " + contentName+", ContentType : "+type+", ContentId : "+id+")");
        try{
            ContentViewEvent event = new ContentViewEvent();
            event.putContentName(contentName);
            // Null or empty type and id are left off the event rather than sent blank.
            if (!TextUtils.isEmpty(type)) {
                event.putContentType(type);
            }
            if(!TextUtils.isEmpty(id)) {
                event.putContentId(id);
            }
            Answers.getInstance().logContentView(event);
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * ユーザ独自のイベントを測定する({@link CustomEvent})
     * 属性値は引数のKey & Valueをそのまま連携する
     *
     * @param eventName イベント名
     * @param valuesKey イベント属性値Key Stringリスト
     * @param values    イベント属性値Value Stringリスト
     * @param numKey    イベント属性値Key Numberリスト
     * @param numVal    イベント属性値Value Numberリスト
     */
    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName, String[] valuesKey, String[] values, String[] numKey, Number[] numVal) {

       try{

           CustomEvent aCustomEvent = new CustomEvent(eventName);
           // 属性値(String)の設定
           if (values != null) {
               // Values with no key array get an empty one, so every value falls to the
               // default-key pass below.
               if (valuesKey == null) valuesKey = new String[0];
               // Pairs keys and values by index up to the shorter array. A null key skips its
               // value, and keys beyond the last value are ignored.
               for (int i = 0, max = Math.min(valuesKey.length, values.length); i < max; i++) {
                   if (valuesKey[i] != null)
                       aCustomEvent.putCustomAttribute(valuesKey[i], values[i]);
               }

               // Example: keys [a], values [x, y, z] and the String flag set send a=x, String_1=y
               // and String_2=z. Without the flag, y and z are dropped.
               if(values.length > valuesKey.length && isUseDefaultKeyString) {
                   for(int i = valuesKey.length, max = values.length; i < max; i++) {
                       aCustomEvent.putCustomAttribute(ATRB_STRING_KEY_DEFAULT + SEPARATED_KEY_INDEX_DEFAULT + i, values[i]);
                   }
               }
           }
           // 属性値(Number)の設定
           if (numKey != null && numKey.length > 0 && numVal != null && numVal.length > 0) {
               // Number pairs need both arrays to be non-null and non-empty, and then follow the
               // same shorter-length pairing.
               for (int i = 0, max = Math.min(numKey.length, numVal.length); i < max; i++) {
                   if(numKey[i] != null)
                       aCustomEvent.putCustomAttribute(numKey[i], numVal[i]);
               }

               // Like the string pass, this is gated by isUseDefaultKeyString. With it set, keys
               // [n] and values [1, 2] send n=1 and number_1=2.
               if(numVal.length > numKey.length && isUseDefaultKeyString) {
                   for(int i = numKey.length, max = numVal.length; i < max; i++) {
                       aCustomEvent.putCustomAttribute(ATRB_NUMBER_KEY_DEFAULT + SEPARATED_KEY_INDEX_DEFAULT + i, numVal[i]);
                   }
               }
           }

           // The event is logged even when no attribute was added.
           Answers.getInstance().logCustom(aCustomEvent);

       }catch (java.lang.Error e) {
           e.printStackTrace();
       }catch (Exception e) {
           e.printStackTrace();
       }
        return this;
    }

    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName , String[] valuesKey, String[] values) {
        // Null number arrays skip the number block, so only string attributes are sent.
        fabricTrackCustomEvent(eventName , valuesKey , values , null , null);
        return this;
    }

    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName, String[] numKey , Number[] numVal) {
        // Null string values skip the string block, so only number attributes are sent.
        fabricTrackCustomEvent(eventName , null , null , numKey , numVal);
        return this;
    }

    /**
     * 商品購入イベントを測定する(={@link PurchaseEvent})
     *
     * @param price    商品値段
     * @param currency 通貨(任意の通貨名を表すSymbol)  *JPYなどの3文字シンボルで指定する。
     * @param name     商品名
     * @param type     商品種別
     * @param id       商品ID
     */
    public FabricAnalyticsManager fabricTrackPurchase(double price, String currency, String name, String type, String id, boolean success) {

        try{
            // BigDecimal.valueOf goes through Double.toString, so 19.99 stays 19.99.
            // Currency.getInstance throws on null or on a code that is not ISO 4217, and the catch
            // then drops the whole event.
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(price))
                    .putCurrency(Currency.getInstance(currency))
                    .putItemName(name)
                    .putItemType(type)
                    .putItemId(id)
                    .putSuccess(success));
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }


    /**
     * 商品をショッピングカートに入れた時のイベントを測定する(={@link AddToCartEvent})
     *
     * @param price    商品値段
     * @param currency 通貨(任意の通貨名を表すSymbol)  *JPYなどの3文字シンボルで指定する。
     * @param name     商品名
     * @param type     商品種別
     * @param id       商品ID
     */
    public FabricAnalyticsManager fabricTrackAddToCart(double price, String currency, String name, String type, String id) {
        try{
            // Price and currency are handled as in fabricTrackPurchase, so an invalid currency
            // code drops the event.
            Answers.getInstance().logAddToCart(new AddToCartEvent()
                    .putItemPrice(BigDecimal.valueOf(price))
                    .putCurrency(Currency.getInstance(currency))
                    .putItemName(name)
                    .putItemType(type)
                    .putItemId(id));
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * ショッピングカートでの確認画面に進んだ時のイベントを測定する(={@link StartCheckoutEvent})
     *
     * @param price    商品値段
     * @param currency 通貨(任意の通貨名を表すSymbol)  *JPYなどの3文字シンボルで指定する。
     * @param count    商品カウント
     */
    public FabricAnalyticsManager fabricTrackStartCheckout(double price, String currency, int count) {
        try{

            // The count is passed as given, with no range check.
            Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                    .putTotalPrice(BigDecimal.valueOf(price))
                    .putCurrency(Currency.getInstance(currency))
                    .putItemCount(count));
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 引数が単数、1対1のKey-ValueのStringであるパターンのカスタムイベント測定({@link CustomEvent})
     * 属性値は引数のKey & Valueをそのまま連携する
     *
     * @param valueKey  イベント属性値Key
     * @param value     イベント属性値Value
     */
    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName, String valueKey, String value) {
        // With one-element arrays the lengths match, so the default-key pass never runs. A null
        // key therefore drops the value and logs an event with no attributes.
        fabricTrackCustomEvent(eventName, new String[]{valueKey}, new String[]{value});
        return this;
    }

    /**
     * 引数が単数、1対1のKey-ValueのNumberであるパターンのカスタムイベント測定({@link CustomEvent})
     * 属性値は引数のKey & Valueをそのまま連携する
     *
     * @param numKey  イベント属性値Key
     * @param numVal  イベント属性値Value
     */
    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName, String numKey, Number numVal) {
        // This resolves to the String[], Number[] overload; as with strings, a null key leaves the
        // event with no attributes.
        fabricTrackCustomEvent(eventName, new String[]{numKey}, new Number[]{numVal});
        return this;
    }

    /**
     * Define key のみを使用したカスタムイベント測定({@link CustomEvent})
     * 属性値はDefaultKeyにSetする
     *
     * @param valueDef イベント属性値(String)
     */
    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName, String valueDef) {
        try{
            CustomEvent aCustomEvent = new CustomEvent(eventName);
            // Without useDefaultKeyString the value is dropped, and the bare event is still
            // logged.
            if(isUseDefaultKeyString) {
                // Uses the plain key String with no index suffix, unlike the array form.
                aCustomEvent.putCustomAttribute(ATRB_STRING_KEY_DEFAULT, valueDef);
            }
            Answers.getInstance().logCustom(aCustomEvent);
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Define key のみを使用したカスタムイベント測定({@link CustomEvent})
     * 属性値はDefaultKeyにSetする
     *
     * @param numDef イベント属性値(Number)
     */
    public FabricAnalyticsManager fabricTrackCustomEvent(String eventName, Number numDef) {
        try{
            CustomEvent aCustomEvent = new CustomEvent(eventName);
            // Without useDefaultKeyNumber the value is dropped; when the flag is set, the value
            // goes under the plain key number.
            if(isUseDefaultKeyNumber) {
                aCustomEvent.putCustomAttribute(ATRB_NUMBER_KEY_DEFAULT, numDef);
            }
            Answers.getInstance().logCustom(aCustomEvent);
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Define key(String,number)のみを使用したカスタムイベント測定({@link CustomEvent})
     * 属性値はDefaultKeyにSetする
     *
     * @param strDef イベント属性値(String)
     * @param numDef イベント属性値(Number)
     */
    public FabricAnalyticsManager fabricTrackCustomEventWithDefaultKey(String eventName, String strDef, Number numDef){

        try{
            CustomEvent aCustomEvent = new CustomEvent(eventName);
            // Each flag gates its own attribute, so the event may carry both values, one or
            // neither.
            if(isUseDefaultKeyString) {
                aCustomEvent.putCustomAttribute(ATRB_STRING_KEY_DEFAULT, strDef);
            }
            if(isUseDefaultKeyNumber) {
                aCustomEvent.putCustomAttribute(ATRB_NUMBER_KEY_DEFAULT, numDef);
            }
            Answers.getInstance().logCustom(aCustomEvent);
        }catch (java.lang.Error e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
