package com.talvidor.chatservicev3.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Helpers of the chat screens.
 */
public class AZChatUtilities {

    /** The initial of each character: the pinyin initial of a Chinese character, else the character itself. */
    public static String getPinYinHeadChar(String str) throws BadHanyuPinyinOutputFormatCombination {
        // Uppercase without tones makes each initial a capital letter, so "zhong" gives 'Z'.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder heads = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // For a character with several readings, the first one is used. A character with no
            // pinyin is kept as is, so the result has one char per input char.
            heads.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return heads.toString();
    }
}
