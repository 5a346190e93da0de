/*
 * Buffers two kinds of usage records, app spans and character situation spans, appends them to two
 * text files under the app's files directory from one background thread, and uploads both files to
 * a log server on request. createTempLog keeps one open span per kind and queues a formatted line
 * when a span is closed or replaced; saveLog and saveLogSituation close spans explicitly. Once
 * startLog starts the thread, each pass uploads if noticeUploadData set the flag, then writes at
 * most one queued line per file. After stopLog it drains the queues, writes open spans, releases
 * its state, posts EventCloseApp and ends.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.data.GCDataPreferenceManager;
import jp.co.evdaria.ghostcalldx.eventbus.EventCloseApp;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLogger extends Thread {
    /**
     * These are the logType values createTempLog switches on; it ignores any other value.
     * LOG_SITUATION (2) is also written as the first field of every record in both formats below.
     */
    public static final int LOG_APP = 0x01;
    public static final int LOG_SITUATION = 0x02;

    /**
     * Created on the first getInstance call and then reused, so the context passed to later calls
     * is ignored.
     */
    private static AppLogger _instance;
    private final String TAG = "AppLogger";

    /**
     * File names are resolved against pathFolderLog, and each record takes one line.
     */
    private final String FILE_LOG_APP = "appWorking.log";
	private final String FILE_LOG_SITUATION = "situationPlayed.log";
    /**
     * App records hold type, language, start and end; situation records insert the character name
     * before start. For example, language 1, start s and end e give 2,1,s,e; in the app file.
     */
    private final String FRM_LOG_APP = "%d,%d,%s,%s;";
	private final String FRM_LOG_SITUATION = "%d,%d,%s,%s,%s;";

    /**
     * Set by startLog and cleared by stopLog or release; once it is cleared, the run loop drains
     * and exits instead of sleeping.
     */
    private boolean isRunning = false;
    /**
     * Raised by noticeUploadData and lowered by the upload outcome, or when both files read as
     * empty.
     */
    private boolean isUpData = false;
    /**
     * Directory prefix with a trailing slash, filled in by makeLogDirIfNeed in the constructor.
     */
    private String pathFolderLog = "";
    private Context applicationContext;

    /**
     * Queues of formatted lines waiting to be appended. Callers add under the list's own lock, and
     * the thread removes from the head under the same lock. release sets them to null, which the
     * null checks in run and addLogApp allow for.
     */
    private ArrayList<String> arrListDataApp = new ArrayList<>();
    private ArrayList<String> arrListDataSituation = new ArrayList<>();
    /**
     * Spans that are still open and not yet queued. createTempLog extends or replaces them, and
     * saveLog or the stop branch of run flushes them.
     */
    private EntityLogger _entityLogApp = null;
    private EntityLogger _entityLogSituation = null;


    public static AppLogger getInstance (Context context) {
        if (_instance == null) {
            _instance = new AppLogger(context);
        }

        return _instance;
    }

    /**
     * Creating the directory can fail. The failure is only logged; later writes then throw inside
     * writeDataToFile and return false, so queued lines stay queued.
     */
    private AppLogger(Context context) {
        applicationContext = context;

        boolean isMakeDir = makeLogDirIfNeed(context);
        Log.d(TAG, "isMakeDirLog : " + isMakeDir);
    }

    @Override
    public void run() {
        // Each pass runs the upload, one write per queue, the stop check and then a 500 ms sleep.
        // Exceptions and errors are caught per pass, so the loop keeps going.
        while (true) {
            try {
                // send log app to server
                if (isUpData && isRunning) {
                    String appData = getDataFromFile(FILE_LOG_APP);
                    Log.d(TAG, "SendDataToServer >>> appData : " + appData);

                    String situationData = getDataFromFile(FILE_LOG_SITUATION);
                    Log.d(TAG, "SendDataToServer >>> situationData : " + situationData);

                    // getDataFromFile returns null for a missing file and skips blank lines, so a
                    // never-written or emptied file counts as empty. That ends the upload request
                    // without sending anything.
                    if (TextUtils.isEmpty(appData) && TextUtils.isEmpty(situationData)) {
                        isUpData = false;
                    } else {
                        // Once a request is executed, sendDataToServer lowers the flag in every
                        // case except an HTTP 200 whose result_code is not 0. In that case, or if
                        // the request could not be built, the flag stays up and the same data is
                        // sent again on the next pass.
                        sendDataToServer(appData, situationData);
                    }
                }
                // save data app to file
                if (arrListDataApp != null) {
                    synchronized (arrListDataApp) {
                        if (arrListDataApp != null && arrListDataApp.size() > 0) {
                            // The head line is removed only after it is written, so a failed write
                            // retries the same line on the next pass and order is kept.
                            if (writeDataToFile(arrListDataApp.get(0), FILE_LOG_APP, true)) {
                                arrListDataApp.remove(0);
                            }
                        }
                    }
                }
                // save data situation to file
                if (arrListDataSituation != null) {
                    synchronized (arrListDataSituation) {
                        if (arrListDataSituation != null && arrListDataSituation.size() > 0) {
                            if (writeDataToFile(arrListDataSituation.get(0), FILE_LOG_SITUATION, true)) {
                                arrListDataSituation.remove(0);
                            }
                        }
                    }
                }
                // stopped: flush the pending lists without waiting, then write the open logs and close
                if (!isRunning) {
                    // The open app span is written only once its queue is empty, so it lands after
                    // every earlier app record; continue skips the sleep and re-enters the loop.
                    if (arrListDataApp != null && arrListDataApp.size() > 0) {
                        continue;
                    }
                    // save log App
                    if (_entityLogApp != null) {
                        // Written directly instead of queued because release below drops the
                        // queues.
                        writeDataToFile(String.format(FRM_LOG_APP, LOG_SITUATION, _entityLogApp.getLangType(), _entityLogApp.getStartLog(), _entityLogApp.getEndLog()), FILE_LOG_APP, true);
                        _entityLogApp = null;
                    }
                    if (arrListDataSituation != null && arrListDataSituation.size() > 0) {
                        continue;
                    }
                    // save log Situation
                    if (_entityLogSituation != null) {
                        writeDataToFile(String.format(FRM_LOG_SITUATION, LOG_SITUATION, _entityLogSituation.getLangType(), _entityLogSituation.getIdentifiedChara(), _entityLogSituation.getStartLog(), _entityLogSituation.getEndLog()), FILE_LOG_SITUATION, true);
                    }

                    // release clears both open spans and both queues; the return below ends the
                    // thread, so this branch runs once.
                    release();

                    EventBus.getDefault().post(new EventCloseApp());

                    return;
                }

                try {
                    // If release is called on another thread, its interrupt cuts this sleep short.
                    // With isRunning cleared and the queues null, the next pass goes straight to
                    // the stop branch, which calls release again and posts EventCloseApp.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the thread only when it is not running and the application allows tracking; otherwise
     * the call does nothing. Exceptions from start, such as starting a Thread that was already
     * started, are caught and printed.
     */
    public void startLog() {
        try {
        	// allow tracking user log
            if (!isRunning && GCApplication.getInstance().isAllowTrackingLog()) {
                isRunning = true;

                this.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the flag. The upload happens on the thread's next pass, and only while isRunning
     * is set.
     */
    public void noticeUploadData() {
        isUpData = true;
    }

    /**
     * Does not stop the thread directly; the loop sees the cleared flag, finishes writing and
     * exits on its own.
     */
    public void stopLog() {
        isRunning = false;
    }

    /**
     * Drops the context, spans and queues; interrupt wakes the thread if it is sleeping. run calls
     * this itself at the end of its stop branch.
     */
    public void release() {
        isRunning = false;
        isUpData = false;
        _entityLogApp = null;
        _entityLogSituation = null;
        arrListDataApp = null;
        arrListDataSituation = null;
        applicationContext = null;
        try {
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private boolean makeLogDirIfNeed(Context context) {
        try {
            // The File string has no trailing slash, so the separators here build
            // filesDir/AppLogger/.
            pathFolderLog = context.getFilesDir() + "/" + "AppLogger/";
            File dirLog = new File(pathFolderLog);
            if (!dirLog.exists()) {
                return dirLog.mkdirs();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Formats and queues one app record; nothing happens if release has already nulled the queue.
     */
    private void addLogApp(int logLangType, String startTime, String endTime) {
        try {
            if (arrListDataApp != null) {
                synchronized (arrListDataApp) {
                    arrListDataApp.add(String.format(FRM_LOG_APP, LOG_SITUATION, logLangType, startTime, endTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Works like addLogApp but for situation records, with the character name as the third field.
	 */
	private void addLogSituation(int logLangType, String charaName, String startTime, String endTime) {
		try {
			synchronized (arrListDataSituation) {
				arrListDataSituation.add(String.format(FRM_LOG_SITUATION, LOG_SITUATION, logLangType, charaName, startTime, endTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Records a span point and returns this for chaining. For LOG_APP, the same logId moves the
     * open span's end to endTime, and a different logId queues the old span and opens a new one.
     * For LOG_SITUATION, the same logId closes the span, queues it with the new end and clears it;
     * a different logId queues the old span and opens a new one with charaName. For example,
     * LOG_APP ids 7, 7, 8 update span 7, queue it when 8 arrives and leave 8 open.
     */
    public AppLogger createTempLog(long logId, int logType, int logLangType, String charaName, String startTime, String endTime) {
        try {
            switch (logType) {
                case LOG_APP:
                    if (_entityLogApp != null) {
                    	Log.d(TAG, "createTempLog >>> currentLogId : " + logId + ", SavedLogId : " + _entityLogApp.getLogId());
                        if (_entityLogApp.getLogId() == logId) {
                            _entityLogApp.setEndLog(endTime);
                        } else {
                            addLogApp(_entityLogApp.getLangType(), _entityLogApp.getStartLog(), _entityLogApp.getEndLog());
                            _entityLogApp = new EntityLogger(logId, logType, logLangType, startTime, endTime);
                        }
                    } else {
                        _entityLogApp = new EntityLogger(logId, logType, logLangType, startTime, endTime);
                    }
                    break;
                case LOG_SITUATION:
                    if (_entityLogSituation != null) {
                        if (_entityLogSituation.getLogId() == logId) {
                            _entityLogSituation.setEndLog(endTime);
							addLogSituation(_entityLogSituation.getLangType(), _entityLogSituation.getIdentifiedChara(), _entityLogSituation.getStartLog(), _entityLogSituation.getEndLog());
							_entityLogSituation = null;
                        } else {
                            addLogSituation(_entityLogSituation.getLangType(), _entityLogSituation.getIdentifiedChara(), _entityLogSituation.getStartLog(), _entityLogSituation.getEndLog());
                            _entityLogSituation = new EntityLogger(logId, logType, logLangType, startTime, endTime).setIdentifiedChara(charaName);
                        }
                    } else {
                        _entityLogSituation = new EntityLogger(logId, logType, logLangType, startTime, endTime).setIdentifiedChara(charaName);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Queues whichever spans are open and clears them, so a later createTempLog starts fresh even
     * with the same logId.
     */
    public void saveLog() {
        try {
            if (_entityLogApp != null) {
                addLogApp(_entityLogApp.getLangType(), _entityLogApp.getStartLog(), _entityLogApp.getEndLog());
                _entityLogApp = null;
            }

			if (_entityLogSituation != null) {
				addLogSituation(_entityLogSituation.getLangType(), _entityLogSituation.getIdentifiedChara(), _entityLogSituation.getStartLog(), _entityLogSituation.getEndLog());
				_entityLogSituation = null;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Closes the open situation span with the given end time instead of its stored one; nothing
	 * happens when no span is open.
	 */
	public void saveLogSituation(String endTime) {
		try {
			if (_entityLogSituation != null) {
				addLogSituation(_entityLogSituation.getLangType(), _entityLogSituation.getIdentifiedChara(), _entityLogSituation.getStartLog(), endTime);
				_entityLogSituation = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Appends data and a line separator when isAppendData is true; otherwise it replaces the whole
     * file with them. The file is created first if missing. Returns true only if the write
     * finished; any exception is printed and gives false.
     */
    private boolean writeDataToFile(String data, String fileName, boolean isAppendData) {
        try {
        	Log.d(TAG, "writeDataToFile >>> data : " + data + "\n   SaveToFile : " + fileName + "\n   AppendData : " + isAppendData);

            File dataLog = new File(pathFolderLog + fileName);
            if (!dataLog.exists()) { dataLog.createNewFile(); }

            FileOutputStream fileOutputStream = new FileOutputStream(dataLog, isAppendData);
            // Uses the platform default charset for the bytes.
            fileOutputStream.write((data + System.getProperty("line.separator")).getBytes());
            fileOutputStream.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the file line by line, drops blank or whitespace-only lines and ends each kept line
     * with the line separator. Returns null when the file is missing or reading fails, and an
     * empty string when the file holds only blank lines.
     */
    private String getDataFromFile(String fileName) {
        try {
            File dataLog = new File(pathFolderLog + fileName);
            if (dataLog.exists()) {
                FileInputStream fileInputStream = new FileInputStream(dataLog);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString;

                while ((receiveString = bufferedReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(receiveString.trim())) {
                        stringBuilder.append(receiveString + System.getProperty("line.separator"));
                    }
                }

                fileInputStream.close();
                String strData = stringBuilder.toString();
                bufferedReader.close();

                return strData;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts both file contents and the device id as a UTF-8 form, and the response handler runs on
     * the calling thread. The files are emptied only after a JSON reply with result_code 0, so
     * every other outcome keeps the data for a later upload.
     */
    private void sendDataToServer(String dataLogApp, String dataLogSituation) {
        try {
            // Enable SSL connection
            GCUtils.enableSSLSupport();

            List<NameValuePair> listParam = new ArrayList<NameValuePair>();
            listParam.add(new BasicNameValuePair("func", "customizeLog"));
            listParam.add(new BasicNameValuePair("deviceID", GCApplication.getInstance().deviceId));
            listParam.add(new BasicNameValuePair("appStartUpExit", dataLogApp));
            listParam.add(new BasicNameValuePair("characterStartUpExit", dataLogSituation));

            URI uri = null;
            try {
                uri = new URI("https://logs.example/msg/index.php");
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
                return;
            }

            HttpPost httpPost = null;
            try {
                httpPost = new HttpPost(uri);
                httpPost.setEntity(new UrlEncodedFormEntity(listParam, "UTF-8"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }

            DefaultHttpClient client = new DefaultHttpClient();
            // Only the connection timeout is set, at 5000 ms.
            client.getParams().setParameter("http.connection.timeout", 5000);
            try {
                FirebasePerfHttpClient.execute(client, httpPost, (ResponseHandler<Void>) newResponse -> {
                	int responseCode = newResponse.getStatusLine().getStatusCode();
                	Log.d(TAG, "sendDataToServer >>> responseCode \uff1a" + responseCode);

                	switch (responseCode) {
                		case HttpStatus.SC_OK:
                			try {
                				String strResponse = EntityUtils.toString(newResponse.getEntity(), HTTP.UTF_8);
                				JSONObject jsonRes = new JSONObject(strResponse);
                				// A missing result_code reads as -1 and counts as a failure.
                				int resultCode = jsonRes.optInt("result_code", -1);
                				if (resultCode == 0) {
                                    // Rewriting with an empty string leaves one line separator,
                                    // which getDataFromFile skips, so both files then read as
                                    // empty.
                                    writeDataToFile("", FILE_LOG_APP, false);
                                    writeDataToFile("", FILE_LOG_SITUATION, false);
									// Stores the current day with _true appended under a
									// preference key, marking this successful send.
									GCDataPreferenceManager.getInstance(applicationContext).writeStringData("-prefHolder_lastTimeSendLog2Server", GCUtils.getCurrentDay() + "_true");
									isUpData = false;
                				}
                				Log.d(TAG, "sendDataToServer >>> strResponse : " + strResponse);
                			} catch (IOException e) {
                				isUpData = false;
                				e.printStackTrace();
                			} catch (ParseException e) {
                				isUpData = false;
                				e.printStackTrace();
                			} catch (JSONException e) {
                				isUpData = false;
                				e.printStackTrace();
                			}
                			break;

                		// Error statuses and other codes only lower the flag; the data stays in
                		// the files until noticeUploadData is called again.
                		case HttpStatus.SC_BAD_REQUEST:       // 400
                			Log.d(TAG, "sendDataToServer >>> 400 Bad Request");
                			isUpData = false;
                			break;

                		case HttpStatus.SC_NOT_FOUND:         // 404
                			Log.d(TAG, "sendDataToServer >>> 404 Not Found");
                			isUpData = false;
                			break;

                		case HttpStatus.SC_INTERNAL_SERVER_ERROR: // 500
                			Log.d(TAG, "sendDataToServer >>> 500 Internal Server Error");
                			isUpData = false;
                			break;

                		case HttpStatus.SC_SERVICE_UNAVAILABLE: // 503
                			Log.d(TAG, "sendDataToServer >>> 503 Service Unavailable");
                			isUpData = false;
                			break;

                		default:
                			Log.d(TAG, "sendDataToServer >>> OtherError");
                			isUpData = false;
                			break;
                	}
                	return null;
                });
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                isUpData = false;
            } catch (IllegalStateException e) {
            	e.printStackTrace();
            	isUpData = false;
            } catch (IllegalArgumentException e) {
            	e.printStackTrace();
            	isUpData = false;
            } catch (IOException e) {
                e.printStackTrace();
                isUpData = false;
            } catch (Exception e) {
                e.printStackTrace();
                isUpData = false;
            }

            // A new client is built for each send, so its connection manager is shut down here
            // after the request, whether it succeeded or threw.
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
