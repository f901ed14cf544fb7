package vn.norlano.verify.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin spelling of names, for sorting and searching contacts.
 */
public class PinYinKit {

    /**
     * The name with each Chinese character replaced by its lower-case pinyin without tone (the
     * first reading of a character with several), other characters kept as they are: "李明" gives
     * "liming", "Nguyen An" stays "Nguyen An". "" for null.
     */
    public static String getPinyin(String name) throws BadHanyuPinyinOutputFormatCombination {
        if (name == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = c > 127 ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
            if (readings != null && readings.length > 0) {
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
