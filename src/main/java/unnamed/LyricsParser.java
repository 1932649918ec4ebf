/*
 * Turns lyric text into lines of words and back into JSON. extractContent pulls the "content"
 * string out of a JSON document. parseLyrics splits plain text into LyricLine objects whose words
 * carry running indexes from the shared static wordIndex. findWordPositions looks those indexes up
 * in ActivityUpdateBeat.wordList, and toJson writes lines out under a "content" object. The stored
 * Context is not read anywhere in this class.
 */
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
     * Shared by every instance. parseLyrics resets it to 0 and counts across all lines, so "a
     * b\nc" gives indexes 0, 1 and 2.
     */
    public static int wordIndex = 0;

    /**
     * Returns null if the text is not a JSON object with a "content" key. Whitespace runs,
     * including raw newlines, become single spaces before parsing, while escaped \n sequences
     * survive. Runs of them then collapse, and one space after each break is dropped.
     */
    public String extractContent(String text)
    {
        String extracted = null;
        try {
            text = text.trim().replaceAll("\\s+"," ");
            JSONObject res = new JSONObject(text);
            extracted = res.getString("content");
            extracted = (extracted+"\n").trim().replaceAll("\\n+", "\n").replaceAll("\n ", "\n");
        }catch (Exception ex){}
        return  extracted;
    }

    // PARSER BAI HAT.
    public ArrayList<LyricLine> parseLyrics(String lyricText){
        wordIndex = 0;
        ArrayList<LyricLine> wordList = new ArrayList<LyricLine>();

        // The forced trailing newline means newlineIndexes is never empty and the last line gets an end.
        // Blank lines disappear. Example: "a b\n\nc" becomes "a b\nc\n" with spans [0,3) and
        // [4,5).
        lyricText = (lyricText.trim()+"\n").replaceAll("\\n+", "\n");
        char[] chars = lyricText.toCharArray();

        ArrayList newlineIndexes = new ArrayList<Integer>();
        ArrayList<TextSpan> lineSpans = new ArrayList<TextSpan>();

        // Every '\n' offset marks a line end. Consecutive ones were merged above, so each span is
        // non-empty unless the input was blank, which yields one span [0,0) and one word " ".
        for (int i = 0; i < chars.length; i++){
            if (chars[i]=='\n'){
                newlineIndexes.add(i);
            }
        }

        TextSpan ts = new TextSpan();
        ts.setStart(0);
        // The first line starts at 0, and each later line starts one past the previous newline.
        ts.setEnd((int)newlineIndexes.get(0));
        lineSpans.add(ts);

        for (int i = 1; i < newlineIndexes.size(); i++){
            TextSpan ts2 = new TextSpan();
            ts2.setStart((int)newlineIndexes.get(i-1)+1);
            ts2.setEnd((int) newlineIndexes.get(i));
            lineSpans.add(ts2);
        }

        for (int i = 0; i < lineSpans.size(); i++){
            LyricLine wl = new LyricLine();

            wl.setSex("b");

            String tmpLine = lyricText.substring(lineSpans.get(i).getStart(),lineSpans.get(i).getEnd());
            // Splits on each single space, so two adjacent spaces yield an empty word. Every word
            // gets a trailing space and a zero start time.
            String[] tmpWord = tmpLine.split("[ ]");

            ArrayList<LyricWord> arrLyricWord = new ArrayList<>();
            for (int j=0; j<tmpWord.length; j++){
                LyricWord lw = new LyricWord();

                lw.setIndex(wordIndex);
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
        // Returns a flat list with two entries, line then word position, per match. It is empty
        // when no word has that index.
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
     * Builds {"content":{"lines":[{"sex","words":[...]}]}} with each word's stringTime, text and
     * startTime, the last as a string. The word index is not written. Returns null if building
     * throws.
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
