package cn.sharesdk.framework.b.b.f;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for the hosting framework: the record of one share for its statistics service. */
public class a {
	/** the shared content's id */
	public String a;
	/** the text */
	public String b;
	/** image urls */
	public ArrayList<String> d = new ArrayList<String>();
	/** image paths */
	public ArrayList<String> e = new ArrayList<String>();
	/** the platform's own fields */
	public HashMap<String, Object> g;

	public String toString() {
		return "id=" + a + ", text=" + b + ", imageUrls=" + d + ", imagePaths=" + e + ", " + g;
	}
}
