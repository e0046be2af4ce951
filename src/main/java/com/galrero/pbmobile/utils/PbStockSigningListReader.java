/*
 * Parses a CRLF-separated rule text into a map from quote code to ConfigBean. Lines holding
 * "Message" store a message text under the first digit after that word. Lines holding "Stock"
 * build a bean that pulls in the message with the matching digit, its %…% part, and the last two
 * comma fields as market and code. A Message line must come before the Stock line that uses it.
 * transferString fills the date tokens of such a text from a yyyymmdd integer.
 */
package com.galrero.pbmobile.utils;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

public class PbStockSigningListReader
{
    /**
     * Eager singleton; every caller shares the one rulesMap it holds.
     */
    private static final PbStockSigningListReader instance = new PbStockSigningListReader();
    private final String msgKey = "Message";
    private final String stockKey = "Stock";
    private ArrayMap<String, ConfigBean> rulesMap;

    private PbStockSigningListReader()
    {
    }

    public static PbStockSigningListReader getInstance()
    {
        return instance;
    }

    public ArrayMap<String, ConfigBean> parseString(String inputString)
    {
        // The map is reused rather than replaced, so a map returned by an earlier parse is emptied
        // by this call.
        if(rulesMap == null)
        {
            rulesMap = new ArrayMap<>();
        }else {
            rulesMap.clear();
        }

        if(TextUtils.isEmpty(inputString)) return rulesMap;

        SparseArray<String> messSparseArray = new SparseArray<>();
        // Only CRLF splits lines; text with LF alone stays one line, and at most one Message and
        // one Stock rule come from it.
        String[] tempRuls = inputString.split("\\r\\n");
        if(tempRuls != null && tempRuls.length > 0){
            for(int i = 0; i < tempRuls.length; i++)
            {
                // One line can match both keys, and is then handled as a Message and as a Stock
                // line.
                if(TextUtils.isEmpty(tempRuls[i])) continue;
                //解析Message信息
                int subIndex = tempRuls[i].indexOf(msgKey);
                if( -1 != subIndex)
                {
                    // "Message3,…" yields 3; with no digit after the key the value is -1 and the
                    // line is ignored.
                    int msgNumber = findNumberAfter(tempRuls[i], subIndex + msgKey.length());
                    if(-1 != msgNumber)
                    {
                        // The message text is the last comma field, e.g. "Message1,x,Enter
                        // YYYY%3%DD" stores "Enter YYYY%3%DD" under 1.
                        String[] messages = tempRuls[i].split(",");
                        String name = messages[messages.length - 1];
                        messSparseArray.put(msgNumber, name);
                    }
                }

                //解析RULS信息
                subIndex = tempRuls[i].indexOf(stockKey);
                if( -1 != subIndex)
                {
                    ConfigBean bean = new ConfigBean();
                    // If no digit follows or no Message line with that number came earlier,
                    // msgContent is null and matcher stays null.
                    int msgNumber = findNumberAfter(tempRuls[i], subIndex + stockKey.length());
                    bean.msgContent = messSparseArray.get(msgNumber);
                    extractMatcher(bean.msgContent,bean);
                    String[] regles = tempRuls[i].split(",");
                    // At least two comma fields are needed; "Stock1,A,B" gives market A and code
                    // B. A later line with the same code replaces the earlier bean.
                    if(regles.length > 1)
                    {
                        bean.tradeMarket = regles[regles.length - 2];
                        bean.hqcode = regles[regles.length - 1];
                        bean.logintType = "6";
                        rulesMap.put(bean.hqcode, bean);
                    }
                }
            }
        }
        return rulesMap;
    }

     private int findNumberAfter(String input, int startIndex)
    {
        int number = -1;
        // Only a single digit is read, so "Message12" gives 1; a start index outside the string
        // returns -1.
        if(startIndex < input.length() && startIndex > -1)
        {
            for (int i = startIndex; i < input.length(); i++)
            {
                if('0' <= input.charAt(i) && input.charAt(i) <= '9')
                {
                    number = Integer.parseInt(String.valueOf(input.charAt(i)));
                    break;
                }
            }
        }

        return number;
    }

    //提取当前  content中  包含 % %的部分,比如：  YYYY%3%DD
    private String extractMatcher(String content, ConfigBean bean)
    {
        if(content != null){
            int begin,end;
            // The matcher keeps both % signs, e.g. "YYYY%3%DD" gives "%3%"; with fewer than two %
            // the field is left unset.
            begin = content.indexOf("%");
            end = content.indexOf("%", begin + 1);
            if(-1 != begin && -1 != end)
            {
                bean.matcher = content.substring(begin, end + 1);
            }
        }

        return content;
    }

    public ArrayMap<String, ConfigBean> getMapRuls() {
        return rulesMap;
    }

    /**
     * today is read as yyyymmdd; 12340506 gives year 1234, month 5, day 6, without zero padding.
     */
    public static String transferString(String content, int today)  {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String outContent = content;

        // Each replace works on the result of the previous one, so every matching token is
        // substituted. If no token matches, the content is kept as it is.
        if (content.contains("YYYY")) {
            // Year tokens are replaced first; the checks use the original content, but each
            // replace acts on the text already changed.
            outContent = outContent.replace("YYYY", String.valueOf(today / 10000));
        }

        if (content.contains("yyyy")){
            outContent = outContent.replace("yyyy", String.valueOf(today / 10000));
        }

        if (content.contains("MM")) {
            outContent = outContent.replace("MM", String.valueOf(today / 100 % 100));
        }

        if (content.contains("mm")) {
            outContent = outContent.replace("mm", String.valueOf(today / 100 % 100));
        }

        if (content.contains("DD")) {
            outContent = outContent.replace("DD", String.valueOf(today % 100));
        }

        if (content.contains("dd")) {
            outContent = outContent.replace("dd", String.valueOf(today % 100));
        }

        // Strips every %, so a filled "YYYY%3%DD" with 12340506 becomes "123436".
        outContent = outContent.replaceAll("%","");

        return outContent;
    }

    /**
     * One Stock rule; hqcode is the map key and logintType is always "6" for parsed beans.
     */
    public static class ConfigBean{
        public String msgContent;
        public String matcher;  //按照算略取出来的输入条件
        public String tradeMarket;
        public String hqcode; //市场代码，包含合约代码
        public String logintType;
    }
}
