package com.solrovia.commonlib.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class StringUtils {
    public static String formatEnglish(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String format(String format, Object... args) {
        return String.format(format,
                args);
    }

    public static String getFileNameWithoutExtension(String fileFullPath) {
        int slashIndex = fileFullPath.lastIndexOf('/') + 1;
        int dotIndex = fileFullPath.lastIndexOf('.');
        return dotIndex < slashIndex ? fileFullPath.substring(slashIndex)
                : fileFullPath.substring(slashIndex, dotIndex);
    }

    public static String[] splitSizeValueAndUnit(long size) {
        String[] result = new String[2];
        float fSize = size;
        result[1] = "B";
        if (fSize > 900) {
            result[1] = "K";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            result[1] = "M";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            result[1] = "G";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            result[1] = "T";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            result[1] = "P";
            fSize = fSize / 1024;
        }
        if (fSize < 100) {
            result[0] = String.format("%.1f", fSize);
        } else {
            result[0] = String.format("%.0f", fSize);
        }
        return result;
    }

    public static long parseSize(String str) {
        long size = 0;
        try {
            if (str == null) {
                return 0;
            }
            try {
                size = Long.parseLong(str);
            } catch (NumberFormatException nfe) {
                int index = str.length();
                String unit = "";
                String number = "";
                char ch;
                for (int i = 0; i < index; i++) {
                    ch = str.charAt(i);
                    if (Character.isDigit(ch) || ch == '.') {
                        number += ch;
                    } else {
                        unit += ch;
                    }
                }
                float s = Float.parseFloat("".equals(number) ? "0" : number);
                if (unit.equalsIgnoreCase("KB")
                        || unit.equalsIgnoreCase("K")) {
                    s *= 1024;
                } else if (unit.equalsIgnoreCase("MB")
                        || unit.equalsIgnoreCase("M")) {
                    s *= 1024 * 1024;
                }
                size = (long) s;
            }
        } catch (Exception e) {
            size = 0;
            e.printStackTrace();
        }
        return size;
    }

    public static String decodeNumericEntities(String htmlSource) {
        Pattern pattern = Pattern.compile("&#[0-9]+;");
        Matcher matcher = pattern.matcher(htmlSource);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String digits = htmlSource.substring(matcher.start() + 2,
                    matcher.end() - 1);
            int codePoint = 0;
            try {
                codePoint = Integer.valueOf(digits).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : String.valueOf((char) codePoint)));
        }
        matcher.appendTail(sb);
        return sb.toString();

    }

    public static String formatFileSize(long value, int decimals) {
        float scale = 1;
        switch (decimals) {
            case 4:
                scale = 10000;
                break;
            case 3:
                scale = 1000;
                break;
            case 2:
                scale = 100;
                break;
            case 1:
                scale = 10;
                break;
            default:
                scale = 1;
        }
        String returnSize = "";
        float fSize = value;
        if (fSize < 1024) {
            returnSize = Math.round(fSize * scale) / scale + "B";
        } else {
            fSize = fSize / 1024;
            if (fSize < 1024) {
                returnSize = Math.round(fSize * scale) / scale + "KB";
            } else {
                fSize = fSize / 1024;
                if (fSize < 1024) {
                    returnSize = Math.round(fSize * scale) / scale + "MB";
                } else {
                    fSize = fSize / 1024;
                    returnSize = Math.round(fSize * scale) / scale + "GB";
                }
            }
        }
        return returnSize;
    }

    public static String formatBytesShort(long size) {
        String postfix = "B";
        if (size >= 1024) {
            postfix = "K";
            size /= 1024;
        }
        if (size >= 1024) {
            postfix = "M";
            size /= 1024;
        }
        if (size >= 1024) {
            postfix = "G";
            size /= 1024;
        }

        return String.valueOf(size) + postfix;
    }

    public static String formatSizeWithUnit(double size) {
        String hrSize = " B";
        if (size >= 1024) {
            hrSize = " KB";
            size /= 1024;
            if (size >= 1024) {
                hrSize = " MB";
                size /= 1024;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        df.setGroupingSize(2);
        hrSize = df.format(size) + hrSize;
        return hrSize;
    }

    public static String formatSizeOneDecimal(float size) {
        String hrSize = " B";
        if (size >= 1024) {
            hrSize = " KB";
            size /= 1024;
            if (size >= 1024) {
                hrSize = " MB";
                size /= 1024;
            }
        }
        DecimalFormat df = new DecimalFormat("0.0");
        df.setGroupingSize(2);
        String sizeString = df.format(size);
        if (hrSize != null) {
            sizeString += hrSize;
        }
        return sizeString;
    }

    public static String formatSizeTwoDecimals(double size) {
        String hrSize = " B";
        if (size >= 1024) {
            hrSize = " KB";
            size /= 1024;
            if (size >= 1024) {
                hrSize = " MB";
                size /= 1024;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        df.setGroupingSize(2);
        String sizeString = df.format(size);
        if (hrSize != null) {
            sizeString += hrSize;
        }
        return sizeString;
    }

    public static String formatSizeSignificant(long size) {
        float fSize = size;
        String hrSize = " B";
        if (fSize > 900) {
            hrSize = " KB";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            hrSize = " MB";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            hrSize = " GB";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            hrSize = " TB";
            fSize = fSize / 1024;
        }
        if (fSize > 900) {
            hrSize = " PB";
            fSize = fSize / 1024;
        }
        if (fSize < 100) {
            hrSize = String.format("%.1f", fSize) + hrSize;
        } else {
            hrSize = String.format("%.0f", fSize) + hrSize;
        }
        return hrSize;
    }

    public static String formatSizeCompact(long sizeInBytes) {
        String result;
        if (sizeInBytes >= (1024 * 1024 * 1024)) {
            int gb = (int) (((sizeInBytes >> 20) / 1024f) * 10.0);
            result = (gb / 10.0) + "G";
        } else if (sizeInBytes >= (1024 * 1024)) {
            int mb = (int) (((sizeInBytes >> 10) / 1024f) * 10.0);
            result = (mb / 10.0) + "M";
        } else if (sizeInBytes >= 1024) {
            result = (sizeInBytes >> 10) + "K";
        } else {
            result = (sizeInBytes >> 0) + "B";
        }
        return result;
    }

    public static String truncate(String str, int length) {
        return truncateWithSuffix(str, length, "..");
    }

    public static String truncateWithSuffix(String str, int length, String suffix) {
        if (str == null) {
            str = "";
        } else {
            StringBuffer result = new StringBuffer();
            if (str.length() > length) {
                char[] strs = str.toCharArray();
                for (int i = 0; i < length - suffix.length(); i++) {
                    result.append(strs[i]);
                }
                result.append(suffix);
                str = result.toString();
            }
        }
        return str;
    }

    public static String emptyIfBlank(String str) {
        String result = "";
        if (str != null && !str.trim().equals("")) {
            result = str;
        }
        return result;
    }

    public static int parseIntSafe(String iValue) {
        int value = 0;
        try {
            if (!emptyIfBlank(iValue).equals("")) {
                value = Integer.parseInt(iValue);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static long parseLongSafe(String iValue) {
        long value = 0;
        try {
            if (!emptyIfBlank(iValue).equals("")) {
                value = Long.parseLong(iValue);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static float parseFloatSafe(String fValue) {
        float value = 0;
        try {
            if (!emptyIfBlank(fValue).equals("")) {
                value = Float.parseFloat(fValue);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static String truncateTo(String str, int length) {
        String result = "";
        if (str != null && !str.equals("")) {
            result = str;
            if (result.length() > length) {
                result = result.substring(0, length);
            }
        }
        return result;
    }

    public static String truncateWithSpaceDots(String str, int length) {
        String result = " ";
        if (str == null) {
            str = " ";
        } else if (str.length() > length) {
            result = str.substring(0, length);
            result += " ..";
            str = result;
        }
        return str;
    }

    public static String truncateWithEllipsis(String str, int length) {
        String result;
        if (str == null) {
            result = "";
        } else {
            if (str.length() > length) {
                result = str.substring(0, length);
                result += "...";
                return result;
            }
            result = str;
        }
        return result;
    }

    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    public static final String bytesToHex(byte[] buf) {
        StringBuilder strbuf = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            int j = buf[i] & 0xff;
            String str = Integer.toHexString(j);
            if (str.length() == 1) {
                strbuf.append('0');
            }
            strbuf.append(str);
        }
        return strbuf.toString();
    }

    public static final byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0, index = 0; i < bytes.length; i++) {
            int ch1 = (hexDigitValue(hex.charAt(index++)) << 4);
            bytes[i] = (byte) (ch1 | hexDigitValue(hex.charAt(index++)));
        }
        return bytes;
    }

    private static int hexDigitValue(char hexDigit) {
        if (hexDigit >= 'a') {
            return ((hexDigit - 'a') + 10) & 0x0f;
        } else if (hexDigit >= 'A') {
            return ((hexDigit - 'A') + 10) & 0x0f;
        } else {
            return (hexDigit - '0') & 0x0f;
        }
    }

    public static String escapeJson(String s) {
        if (s == null)
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (ch >= '\u0000' && ch <= '\u001F') {
                        String ss = Integer.toHexString(ch);
                        sb.append("\\u");
                        for (int k = 0; k < 4 - ss.length(); k++) {
                            sb.append('0');
                        }
                        sb.append(ss.toUpperCase());
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    public static String getSectionLetter(String sectionName) {
        String ret = "";
        if (!TextUtils.isEmpty(sectionName)) {
            ret = sectionName.substring(0, 1).toUpperCase();
            if (!ret.matches("[A-Za-z]")) {
                ret = "#";
            }
        }
        return ret;
    }

    public static String wrapInFontColor(String s, String color){
        return new StringBuffer().append("<font color=\"")
                .append(color)
                .append("\">")
                .append(s)
                .append("</font>")
                .toString();
    }

}
