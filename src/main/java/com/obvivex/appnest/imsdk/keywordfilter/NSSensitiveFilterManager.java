package com.obvivex.appnest.imsdk.keywordfilter;

import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Masks the sensitive words of the login policy in outgoing texts. The word list is the file the
 * app downloads into the user's sensitive-words folder, named after the policy's word-list code:
 * words separated by new lines or commas.
 */
public class NSSensitiveFilterManager {

    private static final String TAG = "NSSensitiveFilter";
    private static NSSensitiveFilterManager instance;

    /**
     * The list is volatile and replaced whole, never changed in place, so a filter on another
     * thread sees either the old list or the new one complete.
     */
    private volatile List<String> mWords = new ArrayList<>();

    /**
     * Made on first use; synchronized so that two threads cannot create two instances.
     */
    public static synchronized NSSensitiveFilterManager getInstance() {
        if (instance == null) {
            instance = new NSSensitiveFilterManager();
        }
        return instance;
    }

    /** (Re)reads the word list; none when the policy names no list or the file is not there. */
    public void loadSensitive() {
        List<String> words = new ArrayList<>();
        try {
            NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
            // A missing login, policy or code leaves the word list empty.
            String code = loginInfo == null || loginInfo.getPolicy() == null ? null : loginInfo.getPolicy().getSensitiveWords();
            File dir = code == null || code.isEmpty() ? null : NSUserFileAccessor.getSenitivewordsPath();
            File file = dir == null ? null : new File(dir, code);
            if (file != null && file.exists()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Splits on both the ASCII comma and the full-width comma, e.g. "a,b，c"
                        // gives a, b and c.
                        for (String word : line.split("[,，]")) {
                            word = word.trim();
                            // Blank pieces and repeated words are dropped. contains scans the
                            // list, so loading time grows with the square of the word count.
                            if (!word.isEmpty() && !words.contains(word)) {
                                words.add(word);
                            }
                        }
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (Exception e) {
            // On an error the words read so far are kept; they are still sorted and installed
            // below.
            NSIMLog.e(TAG, e);
        }
        // Longer words first, so a word containing a shorter one is masked whole.
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Descending by length; words of equal length keep their file order because the
                // sort is stable.
                return b.length() - a.length();
            }
        });
        // Installed only after sorting, so the filter never sees a partly built list.
        mWords = words;
    }

    public void destroy() {
        // A fresh list rather than clear(), so a filter running now keeps iterating its old list.
        mWords = new ArrayList<>();
    }

    /**
     * The text with every listed word replaced by as many '*', and the words found.
     */
    public FilterResult filterSensitiveWords(String text) {
        FilterResult result = new FilterResult();
        // Null text gives a null resultText and no matched words.
        if (text == null) {
            result.resultText = null;
            return result;
        }
        String out = text;
        for (String word : mWords) {
            // Each word is tested against text already masked by longer words. For example, with
            // "ab" and "b", "xab" becomes "x**", and "b" is then not found or reported.
            if (out.contains(word)) {
                // Each word is reported once, however often it occurs.
                result.matchedWords.add(word);
                StringBuilder mask = new StringBuilder();
                for (int i = 0; i < word.length(); i++) {
                    mask.append('*');
                }
                // Replaces every occurrence. The mask has the word's length, so the text keeps its
                // length, e.g. "bad" becomes "***".
                out = out.replace(word, mask.toString());
            }
        }
        result.resultText = out;
        return result;
    }

    public static class FilterResult {
        private String resultText;
        private final List<String> matchedWords = new ArrayList<>();

        public String getResultText() {
            return resultText;
        }

        public List<String> getMatchedWords() {
            return matchedWords;
        }
    }
}
