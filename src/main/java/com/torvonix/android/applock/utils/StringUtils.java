/*
 * String helpers for editing URL query entries, turning download counts into rounded display
 * labels, wrapping text in HTML font markup for highlighting, and joining or splitting strings.
 * addSufValue is what RecommendUtils uses to fill values into download URLs.
 */
package com.torvonix.android.applock.utils;

public class StringUtils {

    /**
     * Splits the part after the first "?" on "&", rewrites every entry containing suf as
     * suf+value, and rejoins. Example: "a?x=1&aid=" with suf "aid=" and value "9" gives
     * "a?x=1&aid=9". Matching uses contains, so an entry that merely includes suf is rewritten
     * whole. Without a "?", end is -1, the whole text is treated as the query and the prefix is
     * empty.
     */
    public static String addSufValue(String text, String suf, String value){
        int end = text.indexOf("?");

        String subStr = text.substring(end + 1);
        String[] sptStr = subStr.split("&");

        String addParams = "";
        for(String str : sptStr) {
            if(str.contains(suf))
                str = suf + value;
            addParams += str + "&";
        }

        String appDownloadURL = text.substring(0, end + 1);

        return appDownloadURL + addParams.substring(0, addParams.length() -1);
    }

    /**
     * Keeps the digit count, rounds the leading digit down to 1 or 5, zeroes the rest, groups by
     * thousands and appends "+". Example: 3456 gives "1,000+" and 72000 gives "50,000+".
     * downloadNum must not be negative: the first character would be "-", and parseInt throws
     * NumberFormatException.
     */
    public static String getDisplayDownloadNum(long downloadNum){
        //---首先获取下载数字的长度
        String strNum = Long.toString(downloadNum);
        int numLen = strNum.length();

        //---检测第一个成员的正确性，下载次数不应当小于等于0
        int firstNumMem = Integer.parseInt(String.valueOf(strNum.charAt(0)));
        // Only zero reaches here, since Long.toString of a positive value starts with a nonzero
        // digit; 0 gives "10+".
        if (firstNumMem <= 0) {
            return "10+";
        }

        String newStrNum = "";
        for(int i = 0; i < numLen - 1; i++) {
            newStrNum += "0"; //--- -> 0000
        }
        if(firstNumMem>=1 && firstNumMem<=4) {
            newStrNum = "1" + newStrNum;
        }else {
            newStrNum = "5" + newStrNum;
        }

        // reverse so the digits can be grouped by three with commas
        StringBuilder newStrNumBuilder = new StringBuilder(newStrNum);
        newStrNum = newStrNumBuilder.reverse().toString();
        String groupedNum = "";
        for(int i = 0; i < newStrNum.length(); i++) {
            // When fewer than three digits remain, the remainder is appended and the loop stops.
            // Example: reversed "00005" yields "000," then "05", i.e. "000,05", which reverses to
            // "50,000".
            if(i*3 + 3 > newStrNum.length()) {
                groupedNum += newStrNum.substring(i*3, newStrNum.length());
                break;
            }
            groupedNum += newStrNum.substring(i*3, i*3 + 3) + ",";
        }

        // A length that is a multiple of three ends on a full group, leaving a trailing comma; for
        // 100000 the loop produces "000,001," before the final empty slice.
        if(groupedNum.endsWith(",")) {
            groupedNum = groupedNum.substring(0, groupedNum.length() - 1);
        }

        StringBuilder groupedNumBuilder = new StringBuilder(groupedNum);
        groupedNum = groupedNumBuilder.reverse().toString();
        groupedNum += "+";

        return groupedNum;
    }

    private static int caseToInt(float floatNum) {
        floatNum = floatNum * 100;
        return (int)floatNum;
    }

    /**
     * content and color are inserted verbatim into the markup, which is meant for rendering as
     * styled HTML text.
     */
    public static final String makeNormalHighLight(String content, String color) {
        return "<font color=" + color + "><b>" + content + "</b></font>";
    }

    public static final String makeBigHighLight(String content, String color) {
        return "<font color=" + color + "><b><big>" + content + "</big></b></font>";
    }

    public static final String makeSmallHighLight(String content, String color) {
        return "<font color=" +color+ "><b><small>" + content + "</small></b></font>";
    }

    /**
     * Returns content unchanged when highlighting is off, otherwise the bold markup from
     * makeNormalHighLight.
     */
    public static String makeHighLight(boolean isNeedHighlight,
                                                 String content, String color){
        if (isNeedHighlight) {
            return makeNormalHighLight(content, color);
        }else {
            return content;
        }
    }

    /**
     * Puts pattern between elements, e.g. {"a","b"} with "," gives "a,b". strArray must have at
     * least one element, because index 0 is read unconditionally.
     */
    public static String getStringByStringArray(String[] strArray, String pattern){
        String strTag = strArray[0];
        for (int i=1; i<strArray.length; i++){
            strTag += (pattern + strArray[i]);
        }
        return strTag;
    }

    public static String[] getStringArrayByString(String str, String pattern){
        // pattern is a regular expression for String.split, so characters such as "." or "|" need
        // escaping, and trailing empty strings are dropped.
        return str.split(pattern);
    }
}
