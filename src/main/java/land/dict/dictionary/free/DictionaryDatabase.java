/*
 * Serves dictionary lookups from a read-only dictionary SQLite file, and keeps favorites, history
 * and navigation state in a read-write favorites file; both files sit in the directory stored
 * under the "dbpath" shared preference. The two handles open lazily: nearly every public method
 * first calls openDatabases when the opened flag is false, and gives up with null, false, -1 or
 * nothing if that fails. Structure and article queries go to dictDb, while favorites, history and
 * state go to favDb. The child, structure and word-search lookups shift ids above 100000000 down
 * by that amount, and each favorites or history write ends with trimTables capping both lists.
 */
package land.dict.dictionary.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public class DictionaryDatabase extends SQLiteOpenHelper {
	
	Context			context;
	/**
	 * True only after both files opened in openDatabases; close and failed opens reset it, and
	 * refreshOpen recomputes it from the live handles.
	 */
	private boolean	opened;
    /**
     * Both file names are joined to the preference path; dictName also goes to the helper's
     * constructor, though the queries here use the handles from openDatabases.
     */
    private static String dictName = "dict.db";
    private static String favName = "fav.db";
	
    private SQLiteDatabase dictDb, favDb;
	
	public DictionaryDatabase(Context context) {
		// Version 1 with no-op onCreate and onUpgrade, so the helper never creates or migrates a
		// schema; the state table in favDb comes from createTables instead.
		super(context, dictName, null, 1);
		
		this.context	= context;
		this.opened		= false;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		; // Do absolutely nothing!
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		; // Do absolutely nothing!
	}
	
	/**
	 * Closes both handles and the helper, and clears opened so the next query reopens the files;
	 * any exception during closing is swallowed.
	 */
	@Override
	public synchronized void close() {
		try {
		    if (dictDb != null)
		        dictDb.close();
		    if (favDb != null)
		        favDb.close();
			opened = false;
			super.close();
		} catch(Exception e) {
		}
	}
	
	/**
	 * Returns true when the files are already open or open now, otherwise false. Every exception
	 * inside is caught, so a missing file or a bad path yields false rather than a thrown
	 * SQLiteException.
	 */
	public boolean openDatabases() throws SQLiteException {
		if(!opened) {
			try {
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		        String dbpath = prefs.getString("dbpath","");
		        // The favorites file opens first and read-write; if the dictionary open below
		        // fails, the catch closes this handle so it is not left open.
		        favDb = SQLiteDatabase.openDatabase(dbpath + "/" + favName,
		                                 null, SQLiteDatabase.OPEN_READWRITE);
		        dictDb = SQLiteDatabase.openDatabase(dbpath + "/" + dictName,
		                                        null, SQLiteDatabase.OPEN_READONLY);

				// Set before createTables, whose own guard would otherwise call back into
				// openDatabases and recurse.
				opened	= true;
				
				createTables();
			} catch(Exception e) {
				// Mark as closed, and close a favorites file that opened before the failure
				if (favDb != null)
					favDb.close();
				opened	= false;
			}
		}
		
		return opened;
	}
	
	/**
	 * Resyncs the flag with the handles' real state, for example after they were closed elsewhere;
	 * it is false whenever either handle was never opened.
	 */
	public boolean refreshOpen() {
	    if (dictDb != null && favDb != null)
	        opened = (dictDb.isOpen() && favDb.isOpen());
	    else
	        opened = false;
	    return opened;
	}
	
	/**
	 * Returns up to 150 child nodes of a structure id, ordered by ordernum then name. Example:
	 * 100000007 becomes 7 and lists rows with parentid 7, while 0 lists the children of the row
	 * getRootId finds.
	 */
	public Cursor getChildStructure(Integer id) {
		// Lazy-open guard used throughout: openDatabases runs only when the flag is false, and a
		// failed open makes the method return null.
		if(!opened && !openDatabases())
			return null;
		
		// Ids above 100000000 carry a filter offset
		if(id > 100000000)
			id = id - 100000000;
		
		// Id 0 stands for the root entry
		if(id.equals(0)) {
			// If getRootId finds no top-level row it returns -1, so the query below matches no
			// rows.
			Integer realParentId = this.getRootId();
			
			return dictDb.rawQuery("SELECT * FROM structure WHERE parentid=? ORDER BY ordernum, name ASC LIMIT 150", new String[] { realParentId.toString() });
		} else {
			return dictDb.rawQuery("SELECT * FROM structure WHERE parentid=? ORDER BY ordernum, name ASC LIMIT 150", new String[] { id.toString() });
		}
	}
	
	// The function to obtain root ID
	public Integer getRootId() {
		if(!opened && !openDatabases())
			return -1;
		
		// Takes the first row whose parentid is 0 as the root; -1 comes back both when no such row
		// exists and when the files can't be opened.
		Cursor		c1 = dictDb.rawQuery("SELECT _id FROM structure WHERE parentid=0 LIMIT 1", null);
		
		if(c1 != null) {
			if(c1.moveToFirst()) {
				Integer id = c1.getInt(c1.getColumnIndex("_id"));
				c1.close();
				return id;
			}
			
			c1.close();
		}
		
		return -1;
	}
	
	/**
	 * Lists up to 150 dictionary entries under a structure id, ordered by ordernum then word; for
	 * id 0 it resolves the root inline instead of calling getRootId, with the same result.
	 */
	public Cursor getChildEntries(Integer id) {
		if(!opened && !openDatabases())
			return null;
		
		// Ids above 100000000 carry a filter offset
		if(id > 100000000)
			id = id - 100000000;

		// Id 0 stands for the root entry
		if(id.equals(0)) {
			// As in getRootId, no top-level row gives -1, which makes the query return no rows.
			Cursor		c1 = dictDb.rawQuery("SELECT _id FROM structure WHERE parentid=0 LIMIT 1", null);
			
			Integer realParentId = -1;
			
			if(c1.moveToFirst())
				realParentId = c1.getInt(c1.getColumnIndex("_id"));
			
			c1.close();
			
			return dictDb.rawQuery("SELECT * FROM dictionary WHERE parentid = ? ORDER BY ordernum, word ASC LIMIT 150", new String[] { realParentId.toString() });
		} else {
			return dictDb.rawQuery("SELECT * FROM dictionary WHERE parentid = ? ORDER BY ordernum, word ASC LIMIT 150", new String[] { id.toString() });
		}
	}
	
	/**
	 * Returns a cursor of at most one row with the listed columns; an unknown id gives an empty
	 * cursor, not null.
	 */
	public Cursor getStructureById(Integer id) {
		if(!opened && !openDatabases())
			return null;
		
		// Ids above 100000000 carry a filter offset
		if(id > 100000000)
			id = id - 100000000;
		
		return dictDb.rawQuery("SELECT _id, parentid, casename, name, id, siteid FROM structure WHERE (structure._id = ?) LIMIT 1", new String[] { id.toString() });
	}
	
	/**
	 * Finds structure nodes whose indexed words match every search term as a prefix. Each
	 * space-separated token becomes one nested SELECT that joins the previous level's rows to
	 * structwordsindex and to at most 100 matching structwords, so a node survives only if it has
	 * a word starting with each token; each level keeps 100 rows ordered by name.
	 */
	public Cursor searchStructure(String searchString) {
		if(!opened && !openDatabases())
			return null;

		StringTokenizer		tokens = new StringTokenizer(searchString, " ");
		StringBuilder		selects = new StringBuilder(500);
		StringBuilder		conditions = new StringBuilder(500);
		ArrayList<String>	queryArgs = new ArrayList<String>();
		
		while(tokens.hasMoreTokens()) {
			StringBuilder		cleaned = new StringBuilder(100);
			String				token = tokens.nextToken();
			
			// Keeps letters, digits, hyphens and apostrophes, lowercased; normalizeWord then
			// removes the hyphens, apostrophes and accents as well. Example: "Café-Noir," becomes
			// "café-noir" here and "cafenoir" after normalizing.
			for(Integer i = 0; i < token.length(); i++) {
				Character	ch = token.charAt(i);
				
				if((Character.isLetter(ch) == true) || (Character.isDigit(ch) == true) || (ch == '-') || (ch == '\''))
					cleaned.append(ch.toString().toLowerCase());
			}
			
			String	normalized = normalizeWord(cleaned.toString());
			
			// Tokens that clean to nothing, such as a lone "-", are skipped, so they add no
			// nesting level and no arguments.
			if(normalized.equals("") || (normalized.length() < 1))
				continue;
			
			queryArgs.add(normalizeWord(cleaned.toString()));
			queryArgs.add(new StringBuilder(100).append(normalizeWord(cleaned.toString())).append('\uffff').toString());
			
			// Opening fragments pile up at the front and closing fragments at the back, so the
			// first token's condition ends up innermost; this keeps the ? placeholders in the same
			// order as queryArgs.
			selects.append("SELECT DISTINCT structure._id AS _id, structure.casename AS casename, structure.name AS name, structure.ordernum AS ordernum FROM (");
			conditions.append(") AS structure, structwordsindex, (SELECT * FROM structwords WHERE ((structwords.word >= ?) AND (structwords.word < ?)) LIMIT 100) AS structwords WHERE (structure._id = structwordsindex.structid) AND (structwords._id = structwordsindex.wordid) ORDER BY structure.name ASC LIMIT 100");
		}
		
		// For two tokens the text reads SELECT … FROM (SELECT … FROM (structure) AS structure …
		// token 1 …) AS structure … token 2 …; with no tokens it is just "structure", which is
		// never run.
		String	sql = selects.toString().concat("structure").concat(conditions.toString());
		
		// Null when no token survived cleaning, including blank input.
		if(!selects.toString().equals("")) {
			String	args[] = queryArgs.toArray(new String[queryArgs.size()]);
			
			return dictDb.rawQuery(sql, args);
		}
		
		return null;
	}

	/**
	 * Lists up to 150 words starting with prefix, as _id and caseword, sorted by word. Direction 0
	 * means any direction; otherwise the first 10000 prefix matches are taken and then filtered by
	 * direction. The direction is used as passed, with no 100000000 offset removed.
	 */
	public Cursor getWordsByPrefix(String prefix, Integer direction) {
		if(!opened && !openDatabases())
			return null;

		String	stripped = normalizeWord(prefix.toLowerCase(Locale.getDefault()));
		
		if(direction.equals(0)) {
			return dictDb.rawQuery("SELECT dictionary._id, dictionary.caseword FROM dictionary WHERE (dictionary.word >= ?) AND (dictionary.word < ?) ORDER BY dictionary.word LIMIT 150", new String[] { stripped, stripped + "\uffff" });
		} else {
			return dictDb.rawQuery("SELECT dictionary._id, dictionary.caseword FROM (SELECT dictionary._id, dictionary.word, dictionary.caseword, dictionary.direction FROM dictionary WHERE (dictionary.word >= ?) AND (dictionary.word < ?) LIMIT 10000) AS dictionary WHERE (dictionary.direction = ?) ORDER BY dictionary.word LIMIT 150", new String[] { stripped, stripped + "\uffff", direction.toString() });
		}
	}
	
	// Word search, limited to one direction unless mixed
	public Cursor searchWords(String searchString, Integer direction, Boolean mixed) {
		if(!opened && !openDatabases())
			return null;

		// Strips the offset, so 100000002 becomes 2; the filter below is added only when mixed is
		// false and the direction is positive. mixed is unboxed, so it must not be null.
		if(direction > 100000000)
			direction = direction - 100000000;

		String	directionFilter = "";
		
		if(!mixed && (direction > 0))
			directionFilter = "AND (dictionary.direction = ".concat(direction.toString()).concat(") ");
		
		StringTokenizer		tokens = new StringTokenizer(searchString, " ");
		StringBuilder		selects = new StringBuilder(500);
		StringBuilder		conditions = new StringBuilder(500);
		ArrayList<String>	queryArgs = new ArrayList<String>();
		
		// Builds the same nested per-token prefix query as searchStructure, here over words and
		// wordsindex, so an article survives only if it has an indexed word starting with each
		// token.
		while(tokens.hasMoreTokens()) {
			StringBuilder		cleaned = new StringBuilder(100);
			String				token = tokens.nextToken();
			
			for(Integer i = 0; i < token.length(); i++) {
				Character	ch = token.charAt(i);
				
				if((Character.isLetter(ch) == true) || (Character.isDigit(ch) == true) || (ch == '-') || (ch == '\''))
					cleaned.append(ch.toString().toLowerCase());
			}
			
			String	normalized = normalizeWord(cleaned.toString());
			
			if(normalized.equals("") || (normalized.length() < 1))
				continue;
			
			queryArgs.add(normalizeWord(cleaned.toString()));
			queryArgs.add(new StringBuilder(100).append(normalizeWord(cleaned.toString())).append('\uffff').toString());
			
			selects.append("SELECT DISTINCT dictionary._id AS _id, dictionary.caseword AS caseword, dictionary.word AS word, dictionary.direction AS direction FROM (");
			conditions.append(") AS dictionary, wordsindex, (SELECT * FROM words WHERE ((words.word >= ?) AND (words.word < ?)) LIMIT 100) AS words WHERE (words._id = wordsindex.wordid) AND (dictionary._id = wordsindex.articleid) " + directionFilter + "ORDER BY dictionary.word ASC LIMIT 100");
		}
		
		String	sql = selects.toString().concat("dictionary").concat(conditions.toString());
		
		if(!selects.toString().equals("")) {
			String	args[] = queryArgs.toArray(new String[queryArgs.size()]);

			return dictDb.rawQuery(sql, args);
		}
		
		return null;
	}
	
	// Look up the id of an exact word
	public Cursor findWord(String word) {
		if(!opened && !openDatabases())
			return null;

		try {
			// The argument goes into the query as given, without normalizeWord, and must equal the
			// stored word column exactly; any query error returns null.
			return dictDb.rawQuery("SELECT _id FROM dictionary WHERE word = ? LIMIT 1", new String[] { word });
		} catch(Exception e) {
			return null;
		}
	}
	
	// Report article full details
	public Cursor getArticle(Integer id, MyApplication app) {
		if(!opened && !openDatabases())
			return null;

		try {
			// Reference mode returns parentid as the fifth column, and other modes return
			// direction there; any error yields null.
			if(app.isReference)
				return dictDb.rawQuery("SELECT _id, word, caseword, descrblob, parentid, siteid FROM dictionary WHERE _id = ? LIMIT 1", new String[] { id.toString() });
			else
				return dictDb.rawQuery("SELECT _id, word, caseword, descrblob, direction, siteid FROM dictionary WHERE _id = ? LIMIT 1", new String[] { id.toString() });
		} catch(Exception e) {
			return null;
		}
	}
	
	// Add to favorites
	public void addFavorite(DefinitionPage item, MyApplication app) {
		if(!opened && !openDatabases())
			return;
		
        String		word = item.word;
        String		caseword = item.caseWord;
        // The item's direction is stored in the parentid column.
        Integer		direction = item.direction;
		Integer		id = item.wordId;
		String 		siteid = item.siteId;
		
		// Favorites are keyed by dict_id: an existing row only gets a fresh updatetime, so its
		// stored word and caseword stay as first saved, while a new id inserts a full row.
		Cursor		c1 = favDb.rawQuery("SELECT _id FROM favorites WHERE dict_id = ? LIMIT 1", new String[] { id.toString() });
		// Milliseconds since the epoch; trimTables drops the rows with the smallest values first.
		Long		time = System.currentTimeMillis();
		
		if(c1.moveToFirst()) {
			Integer	i = c1.getInt(c1.getColumnIndex("_id"));
			
			favDb.execSQL("UPDATE favorites SET updatetime=? WHERE _id=?", new Object[] { time, i });
		} else {
			favDb.execSQL("INSERT INTO favorites (word, caseword, parentid, dict_id, updatetime, siteid) VALUES (?, ?, ?, ?, ?, ?)", new Object[] { word, caseword, direction, id, time, siteid });
		}
		
		c1.close();
		
		// Runs after every insert or update, so the file holds at most 600 favorites once this
		// call returns normally.
		trimTables();
	}
	
	/**
	 * True only when a favorites row has this dict_id; also false when the files can't be opened.
	 */
	public Boolean isFavorite(Integer id) {
		if(!opened && !openDatabases())
			return false;
		
		Cursor		c1 = favDb.rawQuery("SELECT _id FROM favorites WHERE dict_id = ? LIMIT 1", new String[] { id.toString() });
		
		if(c1.moveToFirst()) {
			c1.close();
			return true;
		}
		
		c1.close();
		return false;
	}
	
	public void removeFavorite(Integer id) {
		if(!opened && !openDatabases())
			return;
		
		// Deletes every favorites row with this dict_id; nothing happens if there is none.
		favDb.execSQL("DELETE FROM favorites WHERE dict_id = ?", new String[] { id.toString() });
	}
	
	// Add to history
	public void addHistory(DefinitionPage item, MyApplication app) {
        // The item's fields are read before the open check, so a null item throws even when the
        // files can't open.
        String		word = item.word;
        String		caseword = item.caseWord;
        Integer		direction = item.direction;
		Integer		id = item.wordId;
		String 		siteid = item.siteId;

		if(!opened && !openDatabases())
			return;
		
		// Same upsert as addFavorite, except the update matches by dict_id, touching every history
		// row with that id, and direction is stored in parentid.
		Cursor		c1 = favDb.rawQuery("SELECT _id FROM history WHERE dict_id = ? ORDER BY caseword LIMIT 1", new String[] { id.toString() });
		Long		time = System.currentTimeMillis();
		
		if(c1.moveToFirst())
			favDb.execSQL("UPDATE history SET updatetime = ? WHERE dict_id = ?", new Object[] { time, id });
		else
			favDb.execSQL("INSERT INTO history (word, caseword, parentid, dict_id, updatetime, siteid) VALUES (?, ?, ?, ?, ?, ?)", new Object[] { word, caseword, direction, id, time, siteid });
		
		c1.close();
		
		trimTables();
	}
	
	public Cursor getHistory() {
		if(!opened && !openDatabases())
			return null;
		
		// Newest first; the 600 limit matches what trimTables keeps.
		return favDb.rawQuery("SELECT * FROM history ORDER BY updatetime DESC LIMIT 600", null);
	}
	
	public Cursor getFavorites() {
		if(!opened && !openDatabases())
			return null;
		
		// Alphabetical by the word column rather than by time.
		return favDb.rawQuery("SELECT * FROM favorites ORDER BY word ASC LIMIT 600", null);
	}
	
	public void clearHistory() {
		if(!opened && !openDatabases())
			return;
		
		favDb.execSQL("DELETE FROM history", new Object[] { });
		// VACUUM rebuilds the file so that the space of the deleted rows is given back.
		favDb.execSQL("VACUUM", new Object[] { });
	}
	
	public void clearFavorites() {
		if(!opened && !openDatabases())
			return;
		
		favDb.execSQL("DELETE FROM favorites", new Object[] { });
		favDb.execSQL("VACUUM", new Object[] { });
	}
	
	private void createTables() {
		if(!opened && !openDatabases())
			return;
		
		// Runs on each successful open, and IF NOT EXISTS makes repeat runs harmless. The table
		// holds one navigation row per level, and the level index serves the lookups in saveState
		// and updateState.
		favDb.execSQL("CREATE TABLE IF NOT EXISTS state " + 
                      "(_id INTEGER PRIMARY KEY, level INTEGER, mode INTEGER, id INTEGER, name TEXT, url TEXT, " +
                      "articleid INTEGER, articlename TEXT, articlefullscreen INTEGER, scrollpos INTEGER);", new Object[] { });
		favDb.execSQL("CREATE INDEX IF NOT EXISTS statelvl ON state(level);", new Object[] { });
	}
	
	public void saveState(Integer level, Integer mode, Integer id, String name, String url) {
		if(!opened && !openDatabases())
			return;

		// Treats state as a stack by level: deleting this level and every deeper one before
		// inserting drops stale deeper screens. Example: with rows at levels 0, 1 and 2,
		// saveState(1, ...) leaves 0 and a new 1, whose article id starts at -1 and whose
		// full-screen and scroll values start at 0.
		favDb.execSQL("DELETE FROM state WHERE level >= ?", new Object[] { level.toString() });
		favDb.execSQL("INSERT INTO state (level, mode, id, name, url, articleid, articlename, articlefullscreen, scrollpos) VALUES " + 
		              "(?, ?, ?, ?, ?, -1, \"\", 0, 0)",
                      new Object[] { level.toString(), mode.toString(), id.toString(), name, url });
	}
	
	public void updateState(Integer level, Integer articleId, String articleName, Boolean fullScreen) {
		if(!opened && !openDatabases())
			return;
		
		// Fills in the article columns of the row already saved for this level; with no such row
		// nothing changes. fullScreen is stored as 1 or 0 and must not be null.
		Integer		fullScreenI = 0;
		
		if(fullScreen.equals(true))
			fullScreenI = 1;
		
		favDb.execSQL("UPDATE state SET articleid = ?, articlename = ?, articlefullscreen = ? WHERE level = ?",
                      new Object[] { articleId.toString(), articleName, fullScreenI, level.toString() });
	}
	
	/**
	 * Returns up to limit rows, each kept when its _id is at least min(_id) plus abs(random())
	 * modulo (max(_id) - limit - min(_id)); with min 1, max 1000 and limit 10 that offset lies in
	 * 0..988. The indiscriminate mode uses the whole table and adds parentid, a positive id
	 * restricts rows and bounds to that direction, and otherwise the whole table is used. A
	 * modulus of 0 makes SQLite's % give NULL, so no row matches; errors give null.
	 */
	public Cursor getRandomArticles(Integer id, Integer limit, Boolean indiscriminate) {
		if(!opened && !openDatabases())
			return null;
		
		try {
			if(indiscriminate)
				return dictDb.rawQuery("SELECT _id, caseword, parentid, descrblob FROM dictionary " +
                                       "WHERE (_id >= (SELECT min(_id) FROM dictionary) + " +
                                       "(abs(random()) % ((SELECT max(_id) FROM dictionary) - ? - (SELECT min(_id) FROM dictionary)))) LIMIT ?",
                                       new String[] { limit.toString(), limit.toString() });
			else if(id > 0)
				return dictDb.rawQuery("SELECT _id, caseword, descrblob FROM dictionary " +
                                       "WHERE direction=? AND (_id >= (SELECT min(_id) FROM dictionary WHERE direction = ?) " +
                                       "+ (abs(random()) % ((SELECT max(_id) FROM dictionary WHERE direction=?) - ? - " +
                                       "(SELECT min(_id) FROM dictionary WHERE direction=?)))) LIMIT ?",
                                       new String[] { id.toString(), id.toString(), id.toString(), limit.toString(), id.toString(), limit.toString() });
			else
				return dictDb.rawQuery("SELECT _id, caseword, descrblob FROM dictionary " +
						"WHERE (_id >= (SELECT min(_id) FROM dictionary) + " +
				        "(abs(random()) % ((SELECT max(_id) FROM dictionary) - ? - (SELECT min(_id) FROM dictionary)))) LIMIT ?",
                        new String[] { limit.toString(), limit.toString() });
		} catch(Exception e) {
		    return null;
		}
	}
	
	// Keeps favorites and history at no more than 600 entries each, dropping the oldest
	public void trimTables() {
		if(!opened && !openDatabases())
			return;

		try {
		    // Deletes the single oldest row and then recounts, until the count is 600 or less, so
		    // 603 favorites take three deletions. History is trimmed the same way afterwards, and
		    // any error stops trimming silently.
		    Boolean b = true;
		    while (b) {
		        Cursor c = favDb.rawQuery("SELECT COUNT(*) AS cnt FROM favorites", null);
		        if (c != null) {
		            if (c.moveToFirst()) {
		                Integer cnt = c.getInt(c.getColumnIndex("cnt"));
		                if (cnt > 600) {
		                    favDb.execSQL("DELETE FROM favorites WHERE _id IN (" +
		                            "SELECT _id from favorites ORDER BY updatetime ASC limit 1)", new Object[] { });
		                    b = true;
		                } else
		                    b = false;
		            } else
		                b = false;
		            c.close();
		        }
		    }
		    b = true;
		    while (b) {
		        Cursor c = favDb.rawQuery("SELECT COUNT(*) AS cnt FROM history", null);
		        if (c != null) {
		            if (c.moveToFirst()) {
		                Integer cnt = c.getInt(c.getColumnIndex("cnt"));
		                if (cnt > 600) {
		                    favDb.execSQL("DELETE FROM history WHERE _id IN (" +
		                            "SELECT _id from history ORDER BY updatetime ASC limit 1)", new Object[] { });
		                    b = true;
		                } else
		                    b = false;
		            } else
		                b = false;
		            c.close();
		        }
		    }
		} catch(Exception e) {
		}
	}
	
	/**
	 * Lowercases with the default locale, splits accented letters into a base letter plus a
	 * combining mark with NFD, then keeps only letters and digits, so the marks are dropped.
	 * Example: "Crème-Brûlée" gives "cremebrulee".
	 */
	public String normalizeWord(String word) {
		String	normal = Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD);
		
		return normal.replaceAll("[^\\p{L}\\p{N}]", "");
	}
}
