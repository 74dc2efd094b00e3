/*
 * Loads one dictionary entry and can render it as a complete themed HTML page. The constructor
 * picks the source by mode: mode 0 with an id above 100000000 reads a name from the structure
 * table, and mode 3 reads an article whose blob is decoded and then passed through buildHtml. A
 * lookup that finds no row sets wordId to 0. buildHtml turns the dictionary's own tags into styled
 * divs and spans, marks numbering, adds a heading when the article lacks one, and wraps the result
 * in a stylesheet built from theme colours and font size.
 */
package land.dict.dictionary.free;

import android.database.Cursor;
import android.os.Build;

public class DefinitionPage {
	MainActivity activity;
	MyApplication application;
	
	String description = "";
	String html = "";
	String word = "";
	String caseWord = "";
	Integer direction = -1;
	Integer wordId = -1;
	String siteId = "";
	String extra = "";
	Integer mode = -1;
	
	public DefinitionPage(Integer id,Integer mode,MyApplication app,MainActivity activity)
	{
		this.activity = activity;
		application = app;
		this.mode = mode;
		wordId = id;
		
		// This path reads only the name; buildHtml is not called, so html stays empty.
		if(mode.equals(0) && id>100000000)
		{
			loadNameFromDb();
		}
		
		if(mode.equals(3))
		{
			loadWordFromDb();
		}
	}
	
	public void loadWordFromDb()
	{
		Cursor res = application.dictionary.getArticle(wordId,application);	
		if(res.moveToFirst()){
			  // getColumnIndex returns -1 for a column the cursor lacks, which is why parentid and
			  // siteid are tested before use.
			  int wordIndex = res.getColumnIndex("word");
			  int caseWordIndex = res.getColumnIndex("caseword");
			  int parentIdIndex = res.getColumnIndex("parentid");
			  int directionIndex = res.getColumnIndex("direction");
			  int descrBlobIndex = res.getColumnIndex("descrblob");
			  int siteIdIndex = res.getColumnIndex("siteid");
			  byte[] blob = res.getBlob(descrBlobIndex);
			  StringDecoder decoder = new StringDecoder();
			  description = decoder.decode(blob);
			  word = res.getString(wordIndex);
			  caseWord = res.getString(caseWordIndex);
			  
			  // When a parentid column is present, it supplies the direction value in place of the
			  // direction column.
			  if(parentIdIndex>-1)
				  direction = res.getInt(parentIdIndex);
			  else
				  direction = res.getInt(directionIndex);
			  
			  siteId = "";
			  if(siteIdIndex>-1)
				  siteId = res.getString(siteIdIndex);
			  
			  buildHtml();
		}
		else
		{
			wordId = 0; //nothing found
		}
		
		res.close();
	}
	
	public void loadNameFromDb()
	{
		Cursor res = application.dictionary.getStructureById(wordId);
			
		if(res.moveToFirst()){
	    int nameIndex = res.getColumnIndex("name");
	    int caseNameIndex = res.getColumnIndex("casename");
	    int parentIdIndex = res.getColumnIndex("parentid");
	    int siteIdIndex = res.getColumnIndex("siteid");
	    
	      
	    word = res.getString(nameIndex);
	    caseWord = res.getString(caseNameIndex);
	    direction = res.getInt(parentIdIndex);
	    
	    siteId = "";
	    
	    if(siteIdIndex>-1)
	    	siteId = res.getString(siteIdIndex);
	    
		}
		else
		{
			wordId = 0; //nothing found
		}
		
		res.close();
	}
	
	public void buildHtml()
	{
		html = description;
		
		String backgroundColor = getColor(activity.themeManager.primaryLightColor);
		// Body text is six points below the font setting and the direction label four points
		// smaller again. For example, a setting of 20 gives 14pt body text and a 10pt label.
		float defaultTextSize = activity.settings.fontSize.floatValue()-6.0F;
		Integer size = Math.round(defaultTextSize);
		String textSize = size.toString();
		size -= 4;
		String smallTextSize = size.toString();
		
		String textColor = getColor(activity.themeManager.primaryTextColor);
		// One CSS rule for each class used by the rewritten tags, coloured from the theme's accent
		// and primary text colours.
		String otherTextColors = " .t { color: " + getColor(activity.themeManager.accentColor) +  "; } .tr { color: " + getColor(activity.themeManager.accentColor) +  "; } .trn { color: " + getColor(activity.themeManager.accentColor) +  "; } .synonims { color: " + getColor(activity.themeManager.accentColor2) +  "; } .num { color: " + getColor(activity.themeManager.accentColor3) +  "; } .descr { color: " + getColor(activity.themeManager.primaryTextColor) +  "; } .sppart { color: " + getColor(activity.themeManager.accentColor) +  "; } .addon { color: " + getColor(activity.themeManager.accentColor2) +  "; } .b1 { color: " + getColor(activity.themeManager.accentColor) +  "; } .b2 { color: " + getColor(activity.themeManager.accentColor2) +  "; } .b3 { color: " + getColor(activity.themeManager.accentColor3) +  "; } .b4 { color: " + getColor(activity.themeManager.accentColor4) +  "; }";
		
		String header = "";
		
		// With the embedded-font setting on, the bundled Unifont file from the app assets is
		// declared and made the body font.
		if(activity.settings.useEmbeddedFont)
			header = "<head><style> @font-face { font-family: 'Unifont';  src: url('file:///android_asset/fonts/unifont-8.0.01.ttf');} body { margin: 10px; font-family: 'Unifont'; color:"+textColor+"; font-size: "+textSize+"pt; }"+otherTextColors+"</style></head>";
		else
			header = "<head><style>body { margin: 10px; color:"+getColor(activity.themeManager.primaryTextColor)+"; font-size: "+textSize+"pt; }"+otherTextColors+"</style></head>";
		html = html.replaceAll("&amp;", "&");
		
		html = html.replaceAll("#tavtrn", getColor(activity.themeManager.accentColor));
		html = html.replaceAll("#tavsp", getColor(activity.themeManager.accentColor2));
		
		html = html.replaceAll("(\\%\\%IMAGESFOLDER\\%\\%\\\\)", "file://"+activity.app.dbPath+"/images/");
		
		html = html.replaceAll("<sp>", "<div class=\"sppart\">");
		html = html.replaceAll("</sp>", "</div>");
		
		html = html.replaceAll("<cat>", "<div class=\"b2\">");
		html = html.replaceAll("</cat>", "</div>");
		
		// Meaning items separated only by whitespace get a comma first, so "<m>a</m> <m>b</m>"
		// ends as "<span>a</span>, <span>b</span>". The span rule below does the same for spans
		// that touch directly.
		html = html.replaceAll("</m>([\\s]*?)<m>", "</m>, <m>");
		html = html.replaceAll("<m>", "<span>");
		html = html.replaceAll("</m>", "</span>");
		
		html = html.replaceAll("</span><span>", "</span>, <span>");
		
		html = html.replaceAll("<ex>", "<div class=\"b4\">");
		html = html.replaceAll("</ex>", "</div>");
		
		html = html.replaceAll("<tr>", "<div class=\"tr\">");
		html = html.replaceAll("</tr>", "</div>");
		
		html = html.replaceAll("<syn>", "<div class=\"synonims\">");
		html = html.replaceAll("</syn>", "</div>");
		
		html = html.replaceAll("<addon>", "<div class=\"addon\">");
		html = html.replaceAll("</addon>", "</div>");
		
		// The ^ anchors strip a heading only at the very start, in lower or upper case, so any
		// change means the article opens with its own h1 to h4 title.
		String htmlNoTitles = html.replaceAll("^<h1>([^>]*?)</h1>", "").replaceAll("^<h2>([^>]*?)</h2>", "").replaceAll("^<h3>([^>]*?)</h3>", "").replaceAll("^<h4>([^>]*?)</h4>", "");
		htmlNoTitles = htmlNoTitles.replaceAll("^<H1>([^>]*?)</H1>", "").replaceAll("^<H2>([^>]*?)</H2>", "").replaceAll("^<H3>([^>]*?)</H3>", "").replaceAll("^<H4>([^>]*?)</H4>", "");
		
		// the article already starts with its own heading
		Boolean addHeading = true;
		if(!htmlNoTitles.equals(html))
			addHeading = false;
		
		// Brace-wrapped lowercase labels such as {adj} go into b1 tags.
		html = html.replaceAll("(\\{[a-z]+\\})","<b1>$1</b1>");
		// Numbering at the start of the text or right after a tag is wrapped: "1. " and "1.2. " in
		// b1, and "2) " in b2. The first rule needs whitespace right after the first dot, so "1.2.
		// " is left to the second rule.
		html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\.][\\s])", "$1$2<b1>$3</b1>");
		html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\.][0-9]+[\\.][\\s])", "$1$2<b1>$3</b1>");
		html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\)][\\s])", "$1$2<b2>$3</b2>");
		// A single lowercase letter followed by a bracket and a space, such as "a) ", after
		// whitespace, a tag or the start, goes into b3.
		html = html.replaceAll("([\\s]|[>]|^)([a-z])[\\)] ", "$1<b3>$2)</b3> ");
		
		// A bN tag whose tag-free text is closed by </font> gets a matching </bN> in place of that
		// closing tag.
		html = html.replaceAll("<b1>([^\\<\\>]*)</font>","<b1>$1</b1>");
		html = html.replaceAll("<b2>([^\\<\\>]*)</font>","<b2>$1</b2>");
		html = html.replaceAll("<b3>([^\\<\\>]*)</font>","<b3>$1</b3>");
		html = html.replaceAll("<b4>([^\\<\\>]*)</font>","<b4>$1</b4>");
		
		
		String directionText = "";
		
		// Reference dictionaries show no direction label. Otherwise direction 1 takes the first
		// locale string, and any other value, including the unset -1, takes the second.
		if(!application.isReference)
		{
			if(direction.equals(1))
				directionText = activity.getString(R.string.direction1locale);
			else
				directionText = activity.getString(R.string.direction2locale);
			directionText = "&nbsp;<span style=\"color:"+getColor(activity.themeManager.secondaryTextColor)+"; font-size: "+smallTextSize+"pt;\">("+directionText+")</span>";
		}
			else
				directionText = "";
		
		String title = "";
		
		if(addHeading)
			title = "<h3>".concat(caseWord).concat(directionText).concat("</h3>");
		
		
		// From API 15 on, the body takes the theme's light background colour; older versions get a
		// transparent background.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) html = "<html>"+header+"<body bgcolor=\""+backgroundColor+"\">"+title+html+"</body></html>";
		
		else html = "<html>"+header+"<body bgcolor=\"transparent\" style=\"background-color:transparent;\">"+title+html+"</body></html>";	
	}
	
	// converts an #AARRGGBB resource colour to #RRGGBB
	public String getColor(int res)
	{
		String color = activity.getResources().getString(res);	
		// Example: "#FF336699" has length 9, so substring(3) keeps "336699" and the result is
		// "#336699"; strings of any other length are returned unchanged.
		if(color.length()==9)
			color = "#".concat(color.substring(3,color.length()));	
		return color;
	}
}
