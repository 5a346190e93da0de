/*
 * Reads a plist from the motion recorder's export directory and turns each dict element into a
 * MotionDataXmlModel with a duration, a start time and a motion name. The one static entry point
 * opens the file and parses it with the standard DOM parser. It then walks the dict elements in
 * document order, reading each one's first two integer values and first string value. Parse, I/O
 * and value errors are caught and printed, and whatever list has been built so far is returned.
 */
package jp.co.evdaria.ghostcalldx.xmlparser

import android.content.Context
import android.util.Log
import jp.co.evdaria.ghostcalldx.motion.GCMotionRecorder
import jp.co.evdaria.ghostcalldx.motion.MotionDataXmlModel
import org.w3c.dom.Element
import org.xml.sax.SAXException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

class XMLParserIOSMotionPlist() {

    companion object {
        // エクスポートディレクトリにあるplistを読み込む
        @JvmStatic
        fun fetchMotionIOS(context: Context?, motionFilePath: String): List<MotionDataXmlModel>? {
            // Stays null when the file does not exist, so a caller can tell a missing file (null)
            // from a file with no dict entries (empty list).
            var motionDatas: MutableList<MotionDataXmlModel>? = null

            try {
                // 該当ID.plistが存在する場合のみ実行
                if(File("${GCMotionRecorder.exportDirectory(context)}/$motionFilePath").exists()) {
                    // The list is created before parsing starts, so an exception partway through
                    // returns the entries added so far instead of null.
                    motionDatas = mutableListOf()

                    // 1:ID.plistを探して読み込む
                    val inputStream = FileInputStream("${GCMotionRecorder.exportDirectory(context)}/$motionFilePath")

                    // 2:XMLを解析するDocumentBuilderFactoryのインスタンス取得
                    val factory = DocumentBuilderFactory.newInstance()
                    // 3:DocumentBuilderインスタンスの生成
                    val documentBuilder = factory.newDocumentBuilder()
                    // 4:XMLをパースして、Documentインスタンスを生成する
                    val document = documentBuilder.parse(inputStream)

                    // 5:パースしたXML文書を正規化します。
                    document.documentElement.normalize()

                    // 6:タグ名[dict]のNodeを取得
                    val items = document.getElementsByTagName("dict")
                    val dictCount = items.length

                    if (dictCount > 0) {
                        // Loops from 0 to dictCount - 1 inclusive; getElementsByTagName also
                        // returns nested dict elements, and each of those is read as its own
                        // entry.
                        for (i in 0..dictCount.minus(1)) {
                            val node = items.item(i)
                            val element = node as Element
                            val modelMotion = MotionDataXmlModel()

                            // motionDuration
                            val motionDurationNode = element.getElementsByTagName("integer").item(0).childNodes.item(0).nodeValue
                            modelMotion.duration = motionDurationNode.toLong()

                            // motionStartTime
                            val motionStartTimeNode = element.getElementsByTagName("integer").item(1).childNodes.item(0).nodeValue
                            modelMotion.startTime = motionStartTimeNode.toLong()

                            // motionName(モーション名)
                            val motionNameNode = element.getElementsByTagName("string").item(0).childNodes.item(0).nodeValue
                            Log.d("fetchMotionIOS", "motionFileName : $motionNameNode")

                            // Example: for "a/b/c/walk", firstToIndex is 1 and lastToIndex is 5,
                            // giving dir "b/c", which becomes "b.c/walk"; the segment before the
                            // first slash is dropped.
                            val lastToIndex = motionNameNode.lastIndexOf("/")
                            val firstToIndex = motionNameNode.indexOf("/")

                            // Needs at least two slashes; with one slash both indexes are equal,
                            // so the raw name is kept.
                            if(firstToIndex != -1 && lastToIndex > firstToIndex) {
                                val dir = motionNameNode.substring(firstToIndex.plus(1), lastToIndex)
                                val animName = motionNameNode.substring(lastToIndex.plus(1), motionNameNode.length)
                                Log.d("fetchMotionIOS", "animName : $animName")
                                modelMotion.motionName = dir.replace("/", ".") + "/" + animName
                            }
                            else {
                                Log.d("fetchMotionIOS", "animName : $motionNameNode")
                                modelMotion.motionName = motionNameNode
                            }

                            motionDatas.add(modelMotion)
                        }
                    }
                }
            }
            catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return motionDatas
        }
    }
}
