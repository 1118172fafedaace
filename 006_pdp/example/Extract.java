import java.util.Map;

import com.mirevio.pdp.util.ExtractInfoMain;

/**
 * Prints the author, keywords and summary that the rule XML args[1] extracts from the document args[0].
 */
public class Extract {

    public static void main(String[] args) {
        Map<String, String> info = new ExtractInfoMain().extractInfo(args[0], args[1]);
        System.out.println("author:  " + info.get("author"));
        System.out.println("keyword: " + info.get("keyword"));
        System.out.println("summary: " + info.get("summary"));
    }
}
