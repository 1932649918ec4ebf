/*
 * Adds viewed songs to a bundled history SQLite database and clears that database. Both methods
 * open the same file and call copyDatabaseIfNeeded before any query. addHistory swallows every
 * exception without a message. clearHistory prints the stack trace and returns false.
 */
package unnamed;

import android.content.Context;

public class HistoryManager {

    public static void addHistory(Context context, String key, DetailedInfoBean detailedInfoBean) {
        try {
            HistoryDatabase historyHelper = new HistoryDatabase(context, "dataHistoryKara.sqlite");
            historyHelper.copyDatabaseIfNeeded();
            int total = historyHelper.getHistoryCount();
            // Once the count passes 200, every row is deleted instead of only the oldest ones. The
            // new record is then the only entry.
            if (total > 200) {
                historyHelper.deleteAllHistory();
            }

            // Fields are copied across with shifted positions: the detail's fourth, fifth,
            // fourteenth and fifteenth values go to the record's third, fourth, ninth and tenth.
            // Eighth and fifth get the placeholder "N/A".
            RecordInfoBean recordInfoBean = new RecordInfoBean();
            recordInfoBean.setFirst(key);
            recordInfoBean.setSecond(detailedInfoBean.getSecond());
            recordInfoBean.setThird(detailedInfoBean.getFourth());
            recordInfoBean.setFourth(detailedInfoBean.getFifth());
            recordInfoBean.setNinth(detailedInfoBean.getFourteenth());
            recordInfoBean.setTenth(detailedInfoBean.getFifteenth());
            recordInfoBean.setEighth("N/A");
            recordInfoBean.setFifth("N/A");
            historyHelper.insertHistory(recordInfoBean);
        } catch (Exception e) {
        }
    }

    public static boolean clearHistory(Context context) {
        boolean flag = false;
        try {
            HistoryDatabase historyHelper = new HistoryDatabase(context, "dataHistoryKara.sqlite");
            historyHelper.copyDatabaseIfNeeded();
            // Any failure while opening or copying the database also ends in false, so false does
            // not tell a failed delete apart from a failed open.
            flag = historyHelper.deleteAllHistory();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

}
