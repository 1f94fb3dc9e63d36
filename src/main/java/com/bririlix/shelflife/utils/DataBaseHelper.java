/*
 * Keeps the app's SQLite database: it creates five tables (a category tree, producers, products,
 * records with an expiry date and a photo path, and open dates), seeds the categories and a
 * producer list, and migrates older databases to version 5. It also offers static lookups that
 * find a product or producer id by name. The constructor stores itself in a static field, so
 * getSharedInstance returns null until a helper has been built, and returns the most recently
 * built one after that. The lookups do not use that field; they query whatever database the caller
 * passes and build SQL by joining strings, with single quotes doubled by escapeSimbols.
 */
package com.bririlix.shelflife.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper whithin using globally.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Set by every constructor call and never cleared, so it holds the last helper built, or null
	 * if none has been built yet.
	 */
	public static DataBaseHelper instance;
	/** DataBase version **/
	private static final int DATABASE_VERSION = 5;
	/** Table names **/
	static final String categoryTable = "category";
	/**
	 * Table names are joined directly into SQL text, so each must stay a plain identifier with no
	 * spaces or quotes.
	 */
	static final String producerTable = "producer";
	static final String productTable = "product";
	static final String recordTable = "record";
	static final String open_dateTable = "open_date";
	/** Field names for category table **/
	static final String category_colID = "_id";
	static final String category_colName = "name";
	static final String category_colParent_id = "parent_id";
	/** Field names for producer table **/
	static final String producer_colID = "_id";
	static final String producer_colName = "name";
	/** Field names for product table **/
	static final String product_colID = "_id";
	static final String product_colName = "name";
	static final String product_colProducer_id = "producer_id";
	static final String product_colCategory_id = "category_id";
	static final String product_colPrice = "price";
	static final String product_colComment = "comment";
	/** Field names for record table **/
	static final String record_colID = "_id";
	static final String record_colProduct_id = "product_id";
	static final String record_colExpire_date = "expire_date";
	static final String record_colPhoto_path = "photo_path";
	static final String record_colHasOpenMark = "open_mark";	
	/** Field names for open_date table **/
	static final String open_date_colID = "_id";
	static final String open_date_colRecord_id = "record_id";
	static final String open_date_colDate = "date";	
	/** Database name **/
	static final String dbName = "ExipreDate";
	
	
	
	/**
	 * SQLiteOpenHelper opens nothing here; onCreate or onUpgrade runs later, on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DataBaseHelper(Context context) {
		super(context, dbName, null, DATABASE_VERSION);
		instance = this;
    }
	
	/**
	 * Runs only when the database file does not exist yet and builds the version 5 layout
	 * directly, so onUpgrade never runs for a new install. Every table change must therefore be
	 * made here and also as a new step in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + categoryTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, parent_id Integer DEFAULT 0)");
		db.execSQL("CREATE TABLE " + producerTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT )");
		db.execSQL("CREATE TABLE " + productTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,producer_id Integer,category_id Integer, price REAL,comment TEXT)");
		db.execSQL("CREATE TABLE " + recordTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id Integer,expire_date Integer,photo_path TEXT,open_mark REAL)");
		// ON DELETE CASCADE takes effect only when SQLite foreign key checks are turned on for the
		// connection, and they are off by default.
		db.execSQL("CREATE TABLE " + open_dateTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id Integer, date Integer, FOREIGN KEY(" + open_date_colRecord_id + ") REFERENCES " + productTable + "(" + product_colID + ") ON DELETE CASCADE )");
				
		// Category ids are given explicitly so the parent_id links below are fixed. Row 1 is the
		// root, and its parent_id is 0 because no row has that id. For example, id 11 (eyes)
		// points to 7, 7 to 3, 3 to 1, and 1 to 0, where a walk up the tree stops.
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(1, 'category_main', 0)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(2, 'category_hair', 1)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(3, 'category_face', 1)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(4, 'category_body', 1)");
		
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(5, 'category_hair_care', 2)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(6, 'category_hair_style', 2)");
		
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(7, 'category_face_makeup', 3)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(8, 'category_face_care', 3)");
		
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(9, 'category_body_bath', 4)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(10, 'category_body_care', 4)");
		
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(11, 'category_face_makeup_eyes', 7)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(12, 'category_face_makeup_face', 7)");
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(13, 'category_face_makeup_lips', 7)");
		
		// Same row that onUpgrade inserts for databases older than version 4, so new and upgraded
		// databases end with the same category ids.
		db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(14, 'category_other', 1)");
		
		// Producers are inserted without an explicit _id, so AUTOINCREMENT numbers them from 1 in
		// the order addBrands lists them.
		addBrands(db);
	}
	
	/**
	 * The guards are cumulative, not exclusive: a database at version 2 runs the <3, <4 and <5
	 * blocks in that order, and one at version 4 runs only the <5 block. newVersion is not read,
	 * so every block is always applied up to DATABASE_VERSION.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 2)
		{
			// Brings a version 1 product table up to the columns that onCreate declares.
			db.execSQL("ALTER TABLE " + productTable + " ADD COLUMN " + product_colComment + " TEXT");
			db.execSQL("ALTER TABLE " + productTable + " ADD COLUMN " + product_colPrice + " REAL");
		}
		if(oldVersion < 3)
		{
			// ADD COLUMN with a default fills rows that already exist, so every record present at
			// upgrade time reads -1 in open_mark.
			db.execSQL("ALTER TABLE " + recordTable + " ADD COLUMN " + record_colHasOpenMark +  " Integer DEFAULT -1");
			// Version 3 adds the open_date table; databases created fresh at version 3 or later
			// already have it from onCreate.
			db.execSQL("CREATE TABLE " + open_dateTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "record_id Integer, date Integer, FOREIGN KEY(" + open_date_colRecord_id 
					+ ") REFERENCES " + recordTable + "(" + record_colID + ") ON DELETE CASCADE )");
		}
		if(oldVersion < 4)
		{
			// Category 14 is inserted with its fixed id, so a database that already had a row with
			// _id 14 would fail this insert with a primary key conflict.
			db.execSQL("INSERT INTO " + categoryTable + " (_id, name, parent_id) values(14, 'category_other', 1)");
		}
		if(oldVersion < 5)
		{
			/* Keep only the file name of each stored photo path */
			Cursor itemCursor = db.rawQuery("select " + record_colID + ", " + DataBaseHelper.record_colPhoto_path + " from " + recordTable, null);
			// The count check keeps the do-while from reading a row when the table is empty, since
			// the loop body runs once before moveToNext is checked.
			if(itemCursor.getCount() > 0) {
				itemCursor.moveToFirst();
				do {
					// Records with no photo have NULL in column 1 and are left untouched.
					if(itemCursor != null && !itemCursor.isNull(1))
					{
						ContentValues cv = new ContentValues();
						// For example, "/storage/photos/img_1.jpg" splits into ["", "storage",
						// "photos", "img_1.jpg"] and keeps "img_1.jpg". A value with no slash is
						// kept as it is. String.split drops trailing empty parts, so "a/b/" gives
						// "b".
						String paths[] = itemCursor.getString(1).split("/");
						cv.put(DataBaseHelper.record_colPhoto_path, paths[paths.length - 1]);
						// The row id comes from the cursor as an int and is joined into the WHERE
						// clause, so each update changes exactly the one record it read.
						db.update(DataBaseHelper.recordTable, cv, DataBaseHelper.record_colID + "=" + itemCursor.getInt(0), null);
					}
				} while(itemCursor.moveToNext());
			}
			// Closed after the whole block, including when the table is empty.
			itemCursor.close();
		}
	}
	
	/**
	 * Returns the static field as it stands, without creating or opening anything, so callers get
	 * null before the first helper is constructed.
	 */
	public static DataBaseHelper getSharedInstance() {
		return instance;
	}
	
	/**
	 * Seeds the producer table on first creation only; onUpgrade never calls this, so upgraded
	 * databases keep whatever producers they already had.
	 */
	private void addBrands(SQLiteDatabase db) {
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Acquia di Parma')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Adidas')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Aigner')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('AJMAL')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Alessandro')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Amouage')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Angel Schlesser')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Anne Fontaine')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Armand Basi')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('BeYu')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Biotherm')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Bjorn Borg')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Bliss')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Bobbi Brown')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Britney Spears')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Bruno Banani')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('BVLGARI')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Calvin Klein')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Camillen')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Carita')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Carolina Herrera')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Carthusia')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Cartier')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Caudalie')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Cerruti')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Chanel')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Cherie ma cherie')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Chloe')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Chopard')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Christina Aguilera')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Clarins')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Clinique')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Clive Christian')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Cutrin')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Czech&Speake')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('D&G')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Darphin')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Davidoff')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Davines')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Decleor')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Diesel')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Dior')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('DKNY')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Doctor Nature')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Dolce & Gabbana')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Ermenegildo Zegna')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Escada')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Esteban')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Estée Lauder')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Estel')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Eutopie')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Eva Mosaic')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Ferragamo Parfums')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('FINESSE')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Fresh Line')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Garnier')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Gillette')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Giorgio Armani')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Givenchy')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Gosh')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Green Mama')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('GUAM')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Gucci')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Guerlain')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Gwen Stefani')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Helena Rubinstein')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Hugo Boss')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Isabey')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Issey Miyake')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('J.F. Lazartigue')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Jacques Fath')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Janeke')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Jean Paul Gaultier')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Jennifer Lopez')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('John Frieda')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('John Galliano')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Joop')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Juicy Couture')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Kanebo')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Karl Lagerfeld')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Kenzo')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Kenzoki')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Keune')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('KISS')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('KWC')");
        // Names containing an apostrophe are wrapped in double quotes so the apostrophe needs no
        // escaping. SQLite reads a double-quoted token that matches no column as a string literal.
        db.execSQL("INSERT INTO " + producerTable + " (name) values(\"L'Oréal\")");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('La Colline')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('La Martina')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('La Mer')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('La Prairie')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lacoste')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lady Rose')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lakme')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lalique')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lancaster')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lancome')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lanvin')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Le Parfumeur')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lee Stafford')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Love Passport')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lumene')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Lumene Natural Code')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values(\"L'action Cosmétique\")");
        db.execSQL("INSERT INTO " + producerTable + " (name) values(\"L'Oreal Professional\")");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('MAC')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Mades Cosmetics')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Maison Francis Kurkjian')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Maison Martin Margiela')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Marc Jacobs')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Marlies Möller')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Masaki Matsushima')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('MATRIX')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('MAVALA')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Max Factor')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Maybelline')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('MBR')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('MEXX')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Miller Harris')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Molto Bene')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Montagne Jeunesse')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Montale')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Moschino')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Murasaki Japan')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Narciso Rodriguez')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Nasomatto')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Nina Ricci')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Nivea')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('NoUBA')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Olay')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('OPI')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('ORLY')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Paco Rabanne')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Pal Zileri')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Pantene')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Payot')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Pink Sugar')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Poiray')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Pola')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Prada')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('PROFFS')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Profumi Del Forte')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Puma')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Pupa')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('RapidLash')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Red Carpet Manicure')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Redken')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('REVIDERM')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Rimmel')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Sally Hansen')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('SAMPAR')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Satico')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Schwartzkopf & Henkel')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Sea Beauty')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Sean John')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Shiseido')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Sisley')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Snoopy Fragrance')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Sospiro')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('STYX NATURCOSMETIC')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Surgi-Care')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Swiss line')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Talika')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('TEANA')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('The Art of Shaving')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('TOITBEL')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Tom Ford')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Tommy Hilfiger')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('TrendySun')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Trind')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Veet')");
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Versace')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Victorinox')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Vinoderm')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('VYRGO')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Weil')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Wella')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Xerjoff')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Yves Saint Laurent')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('РГ Professional')" );
        db.execSQL("INSERT INTO " + producerTable + " (name) values('Черный жемчуг')" );
	}
	
	/**
	 * Give product_id of certain products name.
	 * @param productName name of product
	 * @param db database that should be working with
	 * @return product_id of current product name. Return -1 if product doesn't exists
	 */
	public static long getProductIdByName(String productName, SQLiteDatabase db) {
		// -1 is returned when nothing matches; rowid ids from AUTOINCREMENT start at 1, so -1
		// never collides with a real id.
		long productId = -1;
		
		// LIKE without wildcards still compares ASCII letters case-insensitively, so "nivea" finds
		// "Nivea". A % or _ in the name acts as a wildcard, because escapeSimbols doubles only
		// single quotes; "a_c" would match "abc". When several rows match, the first row the
		// cursor returns is used, and the query gives no ORDER BY.
		Cursor itemCursor = db.rawQuery("select _id from " + productTable +" where name like '" + escapeSimbols(productName) + "'", null);
		/* If such product already exists */
		if(itemCursor.getCount() > 0) {
			itemCursor.moveToFirst();
			// getInt reads the id as an int and widens it to long on return, so ids above the int
			// range would not come back intact.
			productId = itemCursor.getInt(0);
		}
		itemCursor.close();
		
		return productId;
	}
	
	/**
	 * Check if product already exists in database for certain producer.
	 * @param productName name of creating product
	 * @param newProducerId id of producer
	 * @param db database that should be working with
	 * @return true if product exists, false - otherwise
	 */
	public static boolean productExists(String productName, long newProducerId, SQLiteDatabase db) {
		// Returns true only when a product with this name exists and its producer equals
		// newProducerId; a name match alone is not enough.
		boolean isProducerExists = false;
		boolean isProductExists = false;
		long curProducerId = -1;
		
		// Only the first matching row's producer is compared. For example, if rows named "Cream"
		// exist with producers 3 and 7, asking about producer 7 gives true only when the producer
		// 7 row comes first.
		Cursor itemCursor = db.rawQuery("select producer_id from " + productTable +" where name like '" + escapeSimbols(productName) + "'", null);
		/* If such product already exists */
		if(itemCursor.getCount() > 0) {
			isProductExists = true;
			itemCursor.moveToFirst();
			curProducerId = itemCursor.getLong(0);
		}
		itemCursor.close();
		
		// With no matching row curProducerId stays -1, so newProducerId -1 sets this flag, but
		// isProductExists is still false and the result is false.
		if(curProducerId == newProducerId) isProducerExists = true;
		
		return (isProducerExists && isProductExists);
	}
	
	/**
	 * Give producer_id of certain producer name.
	 * @param producerName name of producer
	 * @param db database that should be working with
	 * @return producer_id of current producer name or -1 if such name doesn't exist.
	 */
	public static long getProducerIdByName(String producerName, SQLiteDatabase db) {
		// Works the same way as getProductIdByName, but against the producer table:
		// case-insensitive LIKE, first row wins, and -1 when nothing matches.
		long producerId = -1;
		
		// Seeded names such as "L'Oréal" only match because escapeSimbols turns the apostrophe
		// into '' inside the single-quoted literal; without it the quote would end the literal
		// early and the query would fail to parse.
		Cursor itemCursor = db.rawQuery("select _id from " + producerTable +" where name like '" + escapeSimbols(producerName) + "'", null);
		/* If such producer already exists */
		if(itemCursor.getCount() > 0) {
			itemCursor.moveToFirst();
			producerId = itemCursor.getInt(0);
		}
		itemCursor.close();
		
		return producerId;
	}

	/**
	 * If str has "'" simbol, it puts double "'" ir order to access data correctly
	 * @param str - input string
	 * @return string with escaped "'" simbols
	 */
	public static String escapeSimbols(String str) {
		// A null argument makes replace throw NullPointerException, which is swallowed, so null
		// comes back. The callers then join it into their query as the text null and search for
		// the name 'null'.
		try {
			str = str.replace("'", "''");
		}
		catch(NullPointerException ex) {
			
		}
		// Returns the same reference, unchanged, when the input has no single quote or is null.
		return str;
	}
}
