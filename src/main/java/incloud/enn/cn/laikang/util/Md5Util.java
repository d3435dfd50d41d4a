/*
 * Static helpers with no shared state: an MD5 hex digest, checks for phone numbers and passwords,
 * Chinese-to-pinyin conversion with pinyin4j, and a hex dump of a string's bytes. Both check
 * methods return an empty string when the input passes and an error message otherwise, so an empty
 * result means valid. checkPsw reaches its verdict through isSpecialChar, isContainNumber and
 * judgeContainsStr.
 */
package incloud.enn.cn.laikang.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Md5Util {

    public static String getMd5(String s) {
        MessageDigest digest;
        String md5str = new String();
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so digests of non-ASCII text depend on
            // it; if MD5 is unavailable the method returns the empty string.
            digest.update(s.getBytes());
            byte[] bytes = digest.digest();

            StringBuffer sb = new StringBuffer("");
            for (int bit : bytes) {

                // Digest bytes are signed, so adding 256 maps them to 0–255; for example byte 0xAB
                // arrives as -85 and becomes 171, printed as "ab".
                if (bit < 0) {
                    bit += 256;
                }
                // Values below 16 would print as one hex digit, so a leading zero keeps every byte
                // at two characters (10 becomes "0a") and the result at 32 characters.
                if (bit < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(bit));
            }

            md5str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return md5str;
    }

    public static String checkPhone(String phone) {
        // Length is checked before the pattern so that wrong-length input gets its own message;
        // the pattern then requires a leading 1, a second digit from 3 to 9, and eight more
        // digits, so "13812345678" passes and "12812345678" fails.
        if (phone.length() != 11) {
            return "手机号应该为11位!";
        }
        String str = "^((13[0-9])|(14[0-9])|(15([0-9]))|(16([0-9]))|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(str);
        Matcher m = pattern.matcher(phone);
        if (!m.matches()) {
            return "手机号格式错误!";
        }
        return "";
    }

    /**
     * Every failure returns the same message; a valid password is 6 to 15 characters, has no
     * spaces or listed symbols, and contains at least one digit or ASCII letter.
     */
    public static String checkPsw(String psw) {
        if (TextUtils.isEmpty(psw)) {
            return "密码输入有误，请输入至少6位数字或字母!";
        }


        if ((psw.length() < 6 || psw.length() > 15)) {
            return "密码输入有误，请输入至少6位数字或字母!";
        }
        if (psw.contains(" ")) {
            return "密码输入有误，请输入至少6位数字或字母!";
        }
        if (isSpecialChar(psw)) {
            return "密码输入有误，请输入至少6位数字或字母!";
        }
        int flag = 0;
        if (isContainNumber(psw)) {
            flag++;
        }

        if (judgeContainsStr(psw)) {
            flag++;
        }


        // flag counts whether digits and letters appear, and one kind is enough, so "123456" and
        // "abcdef" both pass.
        if (flag < 1) {
            return "密码输入有误，请输入至少6位数字或字母!";
        }

        return "";
    }

    /**
     * 判断是否含有特殊符号
     */
    public static boolean isSpecialChar(String str) {
        // Covers ASCII and full-width punctuation plus newline, carriage return and tab; find()
        // returns true on the first match anywhere in the string.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();

    }

    private static boolean isContainNumber(String company) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(company);
        return m.find();
    }


    /**
     * 判断字符串中是否包含字母
     */
    public static boolean judgeContainsStr(String str) {
        // matches() must cover the whole string, and "." does not match line terminators, so text
        // containing a newline returns false.
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(str);
        return m.matches();
    }


    /**
     * 汉字转换为汉语拼音，其他字符不变
     * @param inputString 汉字
     * @return 拼音
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        // Pinyin is lowercase, has no tone marks, and writes ü as v.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.toCharArray();
        String[] output = new String[input.length];
        String pinyin = "";

        for (char curchar : input) {

            try {
                // Only characters in U+4E00–U+9FA5 are converted, and for a character with several
                // readings the first one (temp[0]) is used; all other characters are copied
                // unchanged.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    pinyin += temp[0];

                } else pinyin += java.lang.Character.toString(curchar);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
                // If the output format is rejected, the pinyin built so far is returned.
                return pinyin;
            }
        }

        return pinyin;
    }


    /**
     * 得到汉字拼音首字母
     */
    public static String getPinYinHeadChar(String str) {

        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            // The one-argument lookup returns null for characters with no pinyin, so those are
            // kept as they are; "A1" stays "A1".
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return convert;
    }

    /**
     * 得到一个字符串各字节的十六进制编码
     */
    public static String getCnASCII(String str) {
        StringBuffer strbuf = new StringBuffer();

        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xff turns the signed byte into 0–255, but there is no zero padding, so
            // byte 0x05 is written as "5".
            strbuf.append(Integer.toHexString(bytes[i] & 0xff));

        }
        return strbuf.toString();
    }

}
