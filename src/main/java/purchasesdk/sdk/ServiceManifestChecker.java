/*
 * Runs on a background thread to check how the host app declares one payment service in its
 * packaged manifest. run() asks getServiceInfo for the installed APK path, parseManifest reads the
 * binary AndroidManifest.xml entry, decodeManifestXml turns its chunks into plain XML text, and
 * parseServiceInfo reads that text through DOM to return the bind intent-filter priority and the
 * exported value. If either value is wrong, run() sends a message with code 8 and a readable
 * explanation to the handler. Only the two-argument constructor sets the context and handler that
 * run() needs.
 */
package purchasesdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import mm.purchasesdk.core.utils.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceManifestChecker extends Thread {

	/**
	 * 服务IntentAction的优先级应该设为301
	 */
	private final int EXPCTED_PRIORITY = 301;

	/**
	 * Matched by exact string equality against each service element's decoded name attribute.
	 */
	private final String SERVICE_CLASS_NAME = "mm.purchasesdk.iapservice.PurchaseService";
	private final String ATTR_NAME = "name";
	private final String TAG_SERVICE = "service";
	private final String TAG_INTENT_FILTER = "intent-filter";
	private final String ATTR_PRIORITY = "priority";
	private final String EMPTY = "";
	private final String EXPORTED_DEFAULT = "-1";
	
	/*
	 * 二进制xml文件中的块类型
	 */
	public static  int TYPE_START_NAMESPACE = 1048833;
	/**
	 * Compared with the first little-endian int of a chunk to tell start tags from end tags while
	 * decoding.
	 */
	public static int TYPE_START_ELEMENT = 1048834;
	public static int TYPE_END_ELEMENT = 1048835;
	public static  String EMPTY_STRING = "";
	
	private Handler mHandler;
	private Context mContext;
	private Boolean checked = false;
	
	public ServiceManifestChecker(){
	}
	
	public ServiceManifestChecker(Context cxt, Handler handler) {
		this.mContext = cxt;
		this.mHandler = handler;
	}
		
	/**
	 * Takes the last service whose name matches; for each of its direct child elements, if the
	 * first action element under it names the bind action, that child's priority text is kept, so
	 * a later matching filter overwrites an earlier one.
	 */
	private String[] parseServiceInfo(Document doc) {
		String priority = null;
		String isExported = null;

		NodeList serviceNodeList = doc.getElementsByTagName(TAG_SERVICE);
		int serviceNodeCount = serviceNodeList.getLength();
		for (int j = 0; j < serviceNodeCount; j++) {
			Node serviceChild = serviceNodeList.item(j);
			if (!(serviceChild instanceof org.w3c.dom.Element)) {
				continue;
			}
			org.w3c.dom.Element currentService = (org.w3c.dom.Element) serviceChild;
			currentService.getTagName();
			if (currentService.getAttribute(ATTR_NAME).equals(
					SERVICE_CLASS_NAME)) {
				// 获取service指定的优先级
				NodeList intentFilterNodeList = currentService.getChildNodes();
				int len = intentFilterNodeList.getLength();
				for (int k = 0; k < len; k++) {
					Node node = intentFilterNodeList.item(k);
					if (!(node instanceof Element)) {
						continue;
					}
					org.w3c.dom.Element intentElement = (Element) node;
					String filterPriority = intentElement.getAttribute(ATTR_PRIORITY);
					// Searches all descendants in document order, so item 0 is the first action
					// element at any depth.
					NodeList actionNodeList = intentElement.getElementsByTagName("action");
					int actionLen = actionNodeList.getLength();
					for (int j1 = 0; j1 < actionLen; j1++) {
						Node aNode = actionNodeList.item(j1);
						if (!(aNode instanceof Element)) {
							continue;
						}
						Element actionElement = (Element) aNode;
						if (actionElement.getAttribute(ATTR_NAME).equals(
								"com.aspire.purchaseservice.BIND")) {
							// Holds the attribute text as decoded, e.g. "301"; a filter without a
							// priority attribute gives "" because DOM getAttribute returns an
							// empty string.
							priority = filterPriority;
						}
						// 只检查第一个action元素
						break;
					}
				}
				
				// 二进制manifest中exported="true"被解码为"-1"
				isExported = EXPORTED_DEFAULT.equals(currentService
						.getAttribute("exported")) ? "true" : "false";
			}
		}
		// Element 1 is "true" only when exported decoded to "-1", and "false" for any other text,
		// including an absent attribute; both entries are null when no service matches.
		return new String[]{priority,isExported};
	}
	
	/*
	 * read little-endian int
	 */
	public int readLittleEndianInt(byte[] source, int location) {
		// The lowest address is the least significant byte, e.g. bytes 02 01 10 00 give 0x00100102
		// = 1048834; the masks undo sign extension from byte promotion.
		return (source[location + 3] << 24 & 0xFF000000)
				| (source[location + 2] << 16 & 0xFF0000)
				| (source[location + 1] << 8 & 0xFF00)
				| (source[location] & 0xFF);
	}

	/*
	 * read utf-16 string (low byte of each char)
	 */
	public String readUtf16String(byte[] source, int location) {
		// The length is a two-byte little-endian char count; only the low byte of each UTF-16 char
		// is kept, so a length of 3 reads bytes +2, +4 and +6.
		int nameLen = (source[location + 1] << 8 & 0xFF00 | source[location] & 0xFF);
		byte[] buffer = new byte[nameLen];
		for (int i = 0; i < nameLen; i++) {
			buffer[i] = source[2 + location + i * 2];
		}
		return new String(buffer);
	}

	/**
	 * Reads the 4-byte table entry for stringIndex at resourceStart, then adds stringStart to
	 * reach the string's data; a negative index returns null.
	 */
	public String resolveString(byte[] source, int resourceStart,
			int stringStart, int stringIndex) {
		if (stringIndex >= 0) {
			int offset = readLittleEndianInt(source, resourceStart+ 4 * stringIndex);
			return readUtf16String(source, offset + stringStart);
		} else {
			return null;
		}
	}
	
	/**
	 * called for each start and end tag being parsed.
	 * 
	 * @param depth
	 *            current tag nesting depth
	 * @param elementName
	 *            the tag being parsed
	 */
	public void onTag(int depth, String elementName) {
		// A no-op hook for subclasses; start tags are reported at the depth before it is
		// incremented, and end tags after it is decremented.
		return;
	};
	
	/**
	 * 返回客户端的服务信息，第一个是服务的IntentAction的优先级；第二个是服务的配置exported的值
	 */
	public String[] getServiceInfo(Context cxt) {
		// sourceDir is the installed APK, a zip archive that JarFile can open.
		String srcPath = cxt.getApplicationInfo().sourceDir;
		return parseManifest(srcPath);
	}

	public String[] parseManifest(String apkPath) {
		try {
			JarFile jarfile = new JarFile(apkPath);
			InputStream is = jarfile.getInputStream(jarfile.getEntry("AndroidManifest.xml"));

			byte[] xml = new byte[is.available()];
			is.read(xml);
			// The binary chunks become text XML so a standard DOM parser can read them.
			String uriString = decodeManifestXml(xml);

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(uriString.getBytes()));
			return parseServiceInfo(doc);
		} catch (Exception e) {
			// Missing files, out-of-range offsets and parse errors all end here, and the method
			// then returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	public String decodeManifestXml(byte[] xml) {
		StringBuilder sb = new StringBuilder();
		
		// The string offset table starts at 36 with 4 bytes per string, so string data begins at
		// 36 + 4·count, e.g. 10 strings put it at 76.
		int stringCount = readLittleEndianInt(xml, 16);
		// 字符串偏移表从36开始，字符串数据紧随其后
		int stringStart = 36 + stringCount * 4;
		int tagStart = readLittleEndianInt(xml, 12);
		
		// 查找第一个开始标签，找不到则从tagStart开始
		int count = tagStart;
		// Steps 4 bytes at a time to the first start-element chunk; if none appears before the
		// last 4 bytes, scanning restarts at tagStart.
		while (true) {
			if (count >= (xml.length - 4)) {
				count = tagStart;
				break;
			}
			if (readLittleEndianInt(xml, count) == TYPE_START_ELEMENT) {
				break;
			}
			count += 4;
		}

		// tags count
		int tagCount = 0;
		while (count < (xml.length)) {
			int tmpTagCount = readLittleEndianInt(xml, count);
			readLittleEndianInt(xml, count + 8);
			readLittleEndianInt(xml, count + 16);
			// Offset 20 holds the element's name string index, the same in start and end chunks.
			int nameIndex = readLittleEndianInt(xml, count + 20);
			if (tmpTagCount == TYPE_START_ELEMENT) {
				// 进入标签
				readLittleEndianInt(xml, count + 24);
				// A start chunk has a 36-byte header followed by 20 bytes per attribute.
				int attributeCount = readLittleEndianInt(xml, count + 28);
				count += 36;

				String elementName = resolveString(xml, 36, stringStart, nameIndex);
				StringBuffer stringbufinside = new StringBuffer();
				for (int k = 0; k < attributeCount; k++) {
					readLittleEndianInt(xml, count);
					int cbName = readLittleEndianInt(xml, count + 4);
					int ccName = readLittleEndianInt(xml, count + 8);
					readLittleEndianInt(xml, count + 12);
					int ccValue = readLittleEndianInt(xml, count + 16);
					count += 20;
					String sb1 = resolveString(xml, 36, stringStart, cbName);
					// A raw string index of -1 means the value has no string form, so its typed
					// data is printed in decimal, e.g. 301 becomes "301".
					String sb2 = ccName != -1 ? resolveString(xml, 36, stringStart, ccName)
							: Integer.toString(ccValue);
					// Attribute names are written without a namespace prefix, so
					// getAttribute("name") in parseServiceInfo can find the decoded value.
					stringbufinside.append(" " + sb1 + "=\"" + sb2 + "\"");
				}

				sb.append("<" + elementName + stringbufinside + ">");
				onTag(tagCount, elementName + stringbufinside);
				tagCount++;
				continue;
			}
			if (tmpTagCount == TYPE_END_ELEMENT) {
				tagCount--;
				// End-element chunks are 24 bytes long.
				count += 24;

				String elementString = resolveString(xml, 36, stringStart, nameIndex);
				sb.append("</" + elementString + ">");
				onTag(tagCount, elementString);
				continue;
			}
			// 这里表示结束
			if (tmpTagCount == TYPE_START_NAMESPACE) {

			}
			// Any other chunk type stops decoding, and the result keeps only the tags read so far.
			break;
		}

		return sb.toString();
	}

	@Override
	public void run() {
		super.run();
		String[] serviceInfos = getServiceInfo(mContext);
		// Compares with string literals, so a priority of "0301" or an exported of "-1" still
		// counts as wrong.
		if (!serviceInfos[0].equals("301") || !serviceInfos[1].equals("true")) {
			StringBuffer buffer = new StringBuffer("");
			if(!serviceInfos[0].equals("301")){	//说明优先级问题
				// Each problem adds a sentence starting with a full-width comma, so two problems
				// give two joined sentences.
				buffer.append("，您的service中优先级填写错误，请修改为301");
			} 
			if(!serviceInfos[1].equals("true")){	//说明exported的问题
				buffer.append("，您的service中exported填写错误，请修改为true");
			}
			StringBuffer resultSet = buffer.append("");
			Message msg = mHandler.obtainMessage();
			// Code 8 identifies this result to the handler, and obj carries the explanation text.
			msg.what = 8;
			msg.obj = resultSet.toString();
			LogUtil.d("Service Priority", "service priority is"+serviceInfos[0]+", service exported is" + serviceInfos[1]);
			// Delivered to mHandler, so handling happens on that handler's thread rather than on
			// this one.
			msg.sendToTarget();
		}
	}
}
