package cn.tormerio.base.utilities;

/**
 * The length of a name against its limit (a shop name takes at most 32).
 */
public class WordCountUtil {

	/** The number of characters, each Chinese character counting one; null counts none. */
	public static int getWordCount(String text) {
		return text == null ? 0 : text.length();
	}
}
