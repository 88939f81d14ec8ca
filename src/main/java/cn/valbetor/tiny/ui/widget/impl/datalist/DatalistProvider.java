package cn.valbetor.tiny.ui.widget.impl.datalist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns names into pinyin for sectioning and searching. Characters without a pinyin reading
 * (letters, digits, signs) are kept as they are.
 */
public class DatalistProvider {

	private static DatalistProvider instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private DatalistProvider() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized DatalistProvider getInstance() {
		if (instance == null) {
			instance = new DatalistProvider();
		}
		return instance;
	}

	/**
	 * Full pinyin of every character, joined without spaces: "张三" gives "zhangsan".
	 */
	public String getPinYin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * First letter of each character's pinyin: "张三" gives "zs".
	 */
	public String getPinYinShort(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin.charAt(0) : c);
		}
		return sb.toString();
	}

	/**
	 * The first reading of a Chinese character, or null for any other character.
	 */
	private String toPinyin(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (readings != null && readings.length > 0) {
				return readings[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
