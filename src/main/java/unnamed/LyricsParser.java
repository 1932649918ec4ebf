package unnamed;

import android.content.Context;

import com.fenberen.karaoke.pro.ActivityUpdateBeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LyricsParser {
    private Context context;

    public LyricsParser(Context _context) {
        this.context = _context;
    }

    /**
     * Static, so it is shared by all parsers. parseLyrics resets it, so word indexes run across
     * all lines of one song starting at 0.
     */
    public static int wordIndex = 0;

    /**
     * Returns the "content" string with runs of newlines collapsed and the space after each
     * newline removed. Returns null when the text is not JSON or has no "content" key.
     */
    public String extractContent(String text)
    {
        String kq = null;
        try {
            // Whitespace runs, raw newlines included, become single spaces before parsing.
            text = text.trim().replaceAll("\\s+"," ");
            JSONObject res = new JSONObject(text);
            kq = res.getString("content");
            kq = (kq+"\n").trim().replaceAll("\\n+", "\n").replaceAll("\n ", "\n");
        }catch (Exception ex){}
        return  kq;
    }

    // PARSER BAI HAT.
    public ArrayList<LyricLine> parseLyrics(String test){
        wordIndex = 0;
        ArrayList<LyricLine> wordList = new ArrayList<LyricLine>();

        // The forced trailing newline means arrIndex is never empty and the last line gets an end.
        // Blank lines disappear. Example: "a b\n\nc" becomes "a b\nc\n" with spans [0,3) and
        // [4,5).
        test = (test.trim()+"\n").replaceAll("\\n+", "\n");
        char[] testChars = test.toCharArray();

        ArrayList arrIndex = new ArrayList<Integer>();
        ArrayList<TextSpan> arrLine = new ArrayList<TextSpan>();

        for (int i = 0; i < testChars.length; i++){
            if (testChars[i]=='\n'){
                arrIndex.add(i);
            }
        }

        TextSpan ts = new TextSpan();
        ts.setStart(0);
        ts.setEnd((int)arrIndex.get(0));
        arrLine.add(ts);

        for (int i = 1; i < arrIndex.size(); i++){
            TextSpan ts2 = new TextSpan();
            ts2.setStart((int)arrIndex.get(i-1)+1);
            ts2.setEnd((int) arrIndex.get(i));
            arrLine.add(ts2);
        }

        for (int i = 0; i < arrLine.size(); i++){
            LyricLine wl = new LyricLine();

            wl.setSex("b");

            String tmpLine = test.substring(arrLine.get(i).getStart(),arrLine.get(i).getEnd());
            // Splits on single spaces, so two spaces in a row give an empty word.
            String[] tmpWord = tmpLine.split("[ ]");

            ArrayList<LyricWord> arrLyricWord = new ArrayList<>();
            for (int j=0; j<tmpWord.length; j++){
                LyricWord lw = new LyricWord();

                lw.setIndex(wordIndex);
                // Each word keeps a trailing space and a zero start time until it is timed.
                lw.setText(tmpWord[j] + " ");
                lw.setStartTime(0.0);
                lw.setStringTime("0.0");

                arrLyricWord.add(lw);
                wordIndex++;
            }
            wl.setWords(arrLyricWord);
            wordList.add(wl);
        }
        return wordList;
    }

    /* TIM VI TRI CUA 1 TU THEO INDEX */
    public ArrayList<Integer> findWordPositions(int idx){
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i< ActivityUpdateBeat.wordList.size(); i++){
            for (int j = 0; j < ActivityUpdateBeat.wordList.get(i).getWords().size(); j++){
                if (ActivityUpdateBeat.wordList.get(i).getWords().get(j).getIndex()==idx){
                    result.add(i);
                    result.add(j);
                }
            }
        }
        return result;
    }
    /**
     * Output shape is {"content":{"lines":[{"sex","words":[...]}]}}, with startTime stored as a
     * string. Returns null if building the JSON throws.
     */
    public String toJson(ArrayList<LyricLine> arr){
        String json = null;
        try {
            JSONArray jsonLines = new JSONArray();
            for (int i = 0; i< arr.size(); i++){
                JSONArray jsonWords = new JSONArray();
                for (int j = 0; j < arr.get(i).getWords().size(); j++){
                    AppLog.d("i= " + i +" j= " + j, arr.get(i).getWords().get(j).getText());
                    JSONObject jsonWord = new JSONObject();
                    jsonWord.put("stringTime", arr.get(i).getWords().get(j).getStringTime());
                    jsonWord.put("text", arr.get(i).getWords().get(j).getText());
                    jsonWord.put("startTime", arr.get(i).getWords().get(j).getStartTime()+"");
                    jsonWords.put(jsonWord);
                }
                JSONObject jsonLine = new JSONObject();
                jsonLine.put("sex", arr.get(i).getSex());
                jsonLine.put("words", jsonWords);
                jsonLines.put(jsonLine);
            }
            JSONObject jsLyric = new JSONObject();
            jsLyric.put("lines", jsonLines);
            JSONObject jsLyric2 = new JSONObject();
            jsLyric2.put("content", jsLyric);
            json = jsLyric2.toString();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return json;
    }


}
