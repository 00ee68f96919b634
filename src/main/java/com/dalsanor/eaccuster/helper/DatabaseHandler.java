/*
 * Keeps the app's local SQLite store: the signed-in login, tests and test categories, panels,
 * pathologists, patients, events, reports, per-patient test results, the lab's address and
 * details, a prefix, a stored max label and per-email roles. One SQLiteOpenHelper subclass builds
 * the fourteen tables in onCreate and rebuilds them empty in onUpgrade. Each of the other public
 * methods gets the database, runs its own statements and closes it before returning, so callers
 * never hold a connection or a cursor. Getters copy cursor rows into BO objects by column
 * position, so each CREATE statement's column order is what the readers depend on. Most tables
 * also carry a serverpkey column beside the local integer pkey.
 */
package com.dalsanor.eaccuster.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsanor.eaccuster.bo.AddressBO;
import com.dalsanor.eaccuster.bo.EventBO;
import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.dalsanor.eaccuster.bo.LoginBO;
import com.dalsanor.eaccuster.bo.PanelBO;
import com.dalsanor.eaccuster.bo.PathalogistBO;
import com.dalsanor.eaccuster.bo.PatientBO;
import com.dalsanor.eaccuster.bo.PatientTestBO;
import com.dalsanor.eaccuster.bo.PatientTestCollection;
import com.dalsanor.eaccuster.bo.ReportBO;
import com.dalsanor.eaccuster.bo.RoleBO;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;

import java.util.HashMap;
import java.util.Locale;

/**
 * Owns one database file, named by DATABASE_NAME, at schema version DATABASE_VERSION.
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The column-name constants below are shared by the CREATE
 * statements, the ContentValues writes and the WHERE clauses, so renaming one constant changes the
 * schema and all its uses together. Changing one here still needs a version bump before existing
 * installs see it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "eaccuster25";

	/**
	 * Login table. addLoginDetails clears it before every insert, so when written through this
	 * class it holds one row at most, and getLogin reads only the first row.
	 */
	private static final String TABLE_LOGIN = "tblregistration";
	private static final String KEY_LOGINPKEY = "pkey";
	private static final String KEY_LOGINPHONE = "phone";
	private static final String KEY_LOGINUSERNAME = "username";
	private static final String KEY_LOGINEMAILID = "emailid";

	/**
	 * Test table. Apart from the integer pkey, every column is TEXT, so rate, bounds and discount
	 * are stored and returned as strings. This class does no arithmetic on them.
	 */
	private static final String TABLE_TEST = "tbltest";
	private static final String KEY_TESTPKEY = "pkey";
	private static final String KEY_TESTLABID = "labid";
	private static final String KEY_TESTCODE = "testcode";
	private static final String KEY_TESTNAME = "testname";
	private static final String KEY_TESTISMAIN = "ismain";
	private static final String KEY_TESTGROUP = "testgroup";
	private static final String KEY_TESTDEPARTMENTCODE = "departmentcode";
	private static final String KEY_TESTCATEGORYCODE = "lcode";
	private static final String KEY_TESTRATE = "rate";
	private static final String KEY_TESTUNIT = "units";
	private static final String KEY_TESTLOWERBOUND = "lowerbound";
	private static final String KEY_TESTUPPERBOUND = "upperbound";
	private static final String KEY_TESTFORMULA = "formula";
	private static final String KEY_TESTTYPE = "testtype";
	private static final String KEY_TESTREMARK = "remark";
	private static final String KEY_TESTSERIALNO = "serialno";
	private static final String KEY_TESTISUPLOAD = "isuploaded";
	private static final String KEY_TESTDISCOUNT = "discount";
	/**
	 * Column name shared by nine tables: test, category, panel, pathologist, patient, event,
	 * report, patient test and lab. It holds a server-side key beside the local pkey. Readers
	 * fetch it by position, and that position differs from table to table, for example 18 in
	 * tbltest and 32 in tblpatient.
	 */
	private static final String KEY_SERVERPKEY = "serverpkey";

	/**
	 * Test category table. Its testlibheadcode column, not pkey, is the key used by
	 * getTestCategoryDetails and updateTestCategory.
	 */
	private static final String TABLE_TESTCATAGORY = "tbltestcat";
	private static final String KEY_CATTESTPKEY = "pkey";
	private static final String KEY_CATTESTLABID = "labid";
	private static final String KEY_CATTESTLCODE = "testlibheadcode";
	private static final String KEY_CATTESTNAME = "testname";
	private static final String KEY_CATTESTHEAD = "headname";
	private static final String KEY_CATTESTDEPT = "departmentcode";
	private static final String KEY_CATTESTISUPLOAD = "isuploaded";

	private static final String TABLE_PANEL = "tblpanel";
	private static final String KEY_PANELPKEY = "pkey";
	private static final String KEY_PANELLABID = "labid";
	private static final String KEY_PANELNAME = "name";
	private static final String KEY_PANELCODE = "code";
	private static final String KEY_PANELUPLOAD = "isuploaded";

	private static final String TABLE_PATHALOGIST = "tblpathalogist";
	private static final String KEY_PATHPKEY = "pkey";
	private static final String KEY_PATHNAME = "name";
	private static final String KEY_PATHPHONE = "phone";
	private static final String KEY_PATHEMAIL = "emailid";
	private static final String KEY_PATHSIGNATURE = "signature";
	private static final String KEY_PATHIMAGE = "image";
	private static final String KEY_PATHISUPDATE = "isupdated";
	private static final String KEY_PATHTRANSID = "lasttransactionid";

	/**
	 * Patient table, the widest here at 35 columns. The six patient readers fetch columns 0 to 34
	 * by index in the order of the CREATE statement, not in the order of these constants.
	 */
	private static final String TABLE_PATIENT = "tblpatient";
	private static final String KEY_PATIENTPKEY = "pkey";
	private static final String KEY_PATIENTLABID = "labid";
	private static final String KEY_PATIENTCODE = "patientcode";
	private static final String KEY_PATIENTNAME = "name";
	private static final String KEY_PATIENTAGE = "age";
	private static final String KEY_PATIENTSEX = "sex";
	private static final String KEY_PATIENTADRS = "address";
	private static final String KEY_PATIENTSALUTATION = "salutation";
	private static final String KEY_PATIENTPANEL = "panelid";
	private static final String KEY_PATIENTEMAIL = "email";
	private static final String KEY_PATIENTHEIGHT = "height";
	private static final String KEY_PATIENTWEIGHT = "weight";
	private static final String KEY_PATIENTBMI = "bmi";
	private static final String KEY_PATIENTDIET = "diet";
	private static final String KEY_PATIENTLABNO = "labno";
	private static final String KEY_PATIENTCRTDATE = "creationdate";
	private static final String KEY_PATIENTREF = "refdr";
	private static final String KEY_PATIENTAMNT = "amount";
	private static final String KEY_PATIENTPAID = "paid";
	private static final String KEY_PATIENTBAL = "balance";
	private static final String KEY_PATIENTRCPTNO = "recptno";
	private static final String KEY_PATIENTPAYMNT = "paymentmode";
	private static final String KEY_PATIENTTESTS = "testcodes";
	private static final String KEY_PATIENTTESTSNAME = "testnames";
	private static final String KEY_PATIENTISUPLOAD = "isupload";
	private static final String KEY_PATIENTEVENTID = "eventid";
	private static final String KEY_PATIENTAGEMONTHS = "ageinmonths";
	private static final String KEY_PATIENTAGEDAYS = "ageindays";
	private static final String KEY_PATIENTOPERATOREMAIL = "opertoremail";
	private static final String KEY_PATIENTBP = "bp";
	private static final String KEY_PATIENTLABEL = "label";
	private static final String KEY_PATIENTPHONE = "phone";
	private static final String KEY_PATIENTDISCOUNT = "discount";
	private static final String KEY_PATIENTMOBVER = "mobvercode";

	/**
	 * The CREATE statement puts zipcode before district and village, which is the reverse of these
	 * constants. The event readers follow the table order, reading zipcode at 7, district at 8 and
	 * village at 9.
	 */
	private static final String TABLE_EVENT = "tblevent";
	private static final String KEY_EVENTPKEY = "pkey";
	private static final String KEY_EVENTDESC = "description";
	private static final String KEY_EVENTNAME = "eventname";
	private static final String KEY_EVENTFROMDATE = "fromdate";
	private static final String KEY_EVENTTODATE = "todate";
	private static final String KEY_EVENTSTATE = "state";
	private static final String KEY_EVENTCOUNTRY = "country";
	private static final String KEY_EVENTVILLAGE = "village";
	private static final String KEY_EVENTDISTRICT = "district";
	private static final String KEY_EVENTZIP = "zipcode";

	private static final String TABLE_REPORT = "tblreport";
	private static final String KEY_REPORTPKEY = "pkey";
	/**
	 * This column is named REPORT. It holds report.pathologistid: addReport and updateReport write
	 * that field here, and the readers return it from index 1.
	 */
	private static final String KEY_REPORTPATHALOGIST = "REPORT";
	private static final String KEY_REPORTONDATE = "ondate";
	private static final String KEY_REPORTEVENTID = "eventid";
	private static final String KEY_REPORTLABID = "labid";
	private static final String KEY_REPORTPATIENTCODE = "patientcode";
	private static final String KEY_REPORTLABNO = "labno";
	private static final String KEY_REPORTISUPDATED = "isupdated";

	/**
	 * One row per test ordered for a patient. The update and delete methods for this table select
	 * rows by patientcode together with testcode, not by pkey.
	 */
	private static final String TABLE_PATIENTTEST = "tblpatienttest";
	private static final String KEY_PTPKEY = "pkey";
	private static final String KEY_PTLABID = "labid";
	private static final String KEY_PTPATIENTCODE = "patientcode";
	private static final String KEY_PTDEVICEID = "deviceid";
	private static final String KEY_PTBCODE = "bcode";
	private static final String KEY_PTTESTCODE = "testcode";
	private static final String KEY_PTRATE = "rate";
	private static final String KEY_PTTESTDATE = "testdate";
	private static final String KEY_PTTESTVALUE = "testvalue";
	private static final String KEY_PTISUPDATED = "isupdated";
	private static final String KEY_PTLABNO = "labno";

	/**
	 * Address, prefix and max label tables each keep a single value. Their add methods delete all
	 * rows before inserting, so the table holds one row when written through this class.
	 */
	private static final String TABLE_ADDRESS = "tbladdress";
	private static final String KEY_ADDRESSPKEY = "pkey";
	private static final String KEY_ADDRESS = "address";

	/**
	 * Lab details table. It is filled by addLabDetails as a replace. resetTables leaves it out of
	 * its list, so its row survives a reset.
	 */
	private static final String TABLE_LAB = "tbllab";
	private static final String KEY_LABPKEY = "pkey";
	private static final String KEY_LABNAME = "labname";
	private static final String KEY_LABID = "labid";
	private static final String KEY_LABNO = "labno";
	private static final String KEY_LABADDRESS = "address";
	private static final String KEY_LABPHONE = "phone";
	private static final String KEY_LABEMAILID = "labemailid";
	private static final String KEY_LABFOOTER = "footer";

	private static final String TABLE_PREFIX = "tblprefix";
	private static final String KEY_PREFIXPKEY = "pkey";
	private static final String KEY_PREFIX = "prefix";

	/**
	 * Max label table. Unlike the rest, its value column is declared INTEGER, so getMaxLabel reads
	 * back the number that was stored.
	 */
	private static final String TABLE_MAX_LABEL = "tblmaxlabel";
	private static final String KEY_MLPKEY = "pkey";
	private static final String KEY_MAXLABEL = "maxlabel";

	/**
	 * Role table. addUpdateRole keeps one row per email by deleting any row with the same email
	 * before inserting.
	 */
	private static final String TABLE_ROLEACCESS = "tblrole";
	private static final String KEY_ROLEPKEY = "pkey";
	private static final String KEY_ROLEEMAIL = "email";
	private static final String KEY_ROLEROLE = "role";

	/**
	 * Nothing is opened here. The file is created or upgraded on the first getWritableDatabase or
	 * getReadableDatabase call made by one of the methods below.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. Editing a statement here has no
		// effect on an installed copy unless DATABASE_VERSION is raised, because only then does
		// onUpgrade drop and rebuild every table.
		String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
				+ KEY_LOGINPKEY + " INTEGER PRIMARY KEY," + KEY_LOGINUSERNAME
				+ " TEXT," + KEY_LOGINEMAILID + " TEXT ," + KEY_LOGINPHONE
				+ " TEXT" + ")";

		// The column positions here fix indexes 0 to 18 in the five test readers. A new column
		// belongs after serverpkey, or every reader's indexes from the insertion point on must
		// shift with it.
		String CREATE_TEST_TABLE = "CREATE TABLE " + TABLE_TEST + "("
				+ KEY_TESTPKEY + " INTEGER PRIMARY KEY," + KEY_TESTLABID
				+ " TEXT," + KEY_TESTCODE + " TEXT ," + KEY_TESTNAME + " TEXT,"
				+ KEY_TESTISMAIN + " TEXT ," + KEY_TESTGROUP + " TEXT,"
				+ KEY_TESTDEPARTMENTCODE + " TEXT ," + KEY_TESTCATEGORYCODE
				+ " TEXT," + KEY_TESTRATE + " TEXT ," + KEY_TESTUNIT
				+ " TEXT," + KEY_TESTLOWERBOUND + " TEXT,"
				+ KEY_TESTUPPERBOUND + " TEXT ," + KEY_TESTFORMULA + " TEXT,"
				+ KEY_TESTTYPE + " TEXT ," + KEY_TESTREMARK + " TEXT,"
				+ KEY_TESTSERIALNO + " TEXT ," + KEY_TESTISUPLOAD + " TEXT,"
				+ KEY_TESTDISCOUNT + " TEXT ," + KEY_SERVERPKEY + " TEXT"
				+ ")";

		// Column order is pkey, labid, testlibheadcode, testname, headname, departmentcode,
		// isuploaded, serverpkey. The category readers put testname into the BO's name field at
		// index 3.
		String CREATE_CATTEST_TABLE = "CREATE TABLE " + TABLE_TESTCATAGORY
				+ "(" + KEY_CATTESTPKEY + " INTEGER  PRIMARY KEY,"
				+ KEY_CATTESTLABID + " TEXT," + KEY_CATTESTLCODE + " TEXT ,"
				+ KEY_CATTESTNAME + " TEXT," + KEY_CATTESTHEAD + " TEXT ,"
				+ KEY_CATTESTDEPT + " TEXT ," + KEY_CATTESTISUPLOAD + " TEXT ,"
				+ KEY_SERVERPKEY + " TEXT" + ")";

		String CREATE_PANEL_TABLE = "CREATE TABLE " + TABLE_PANEL + "("
				+ KEY_PANELPKEY + " INTEGER  PRIMARY KEY," + KEY_PANELLABID
				+ " TEXT," + KEY_PANELNAME + " TEXT ," + KEY_PANELCODE
				+ " TEXT," + KEY_PANELUPLOAD + " TEXT ," + KEY_SERVERPKEY
				+ " TEXT" + ")";

		String CREATE_PATHALOGIST_TABLE = "CREATE TABLE " + TABLE_PATHALOGIST
				+ "(" + KEY_PATHPKEY + " INTEGER  PRIMARY KEY," + KEY_PATHNAME
				+ " TEXT," + KEY_PATHEMAIL + " TEXT ," + KEY_PATHPHONE
				+ " TEXT," + KEY_PATHSIGNATURE + " TEXT," + KEY_PATHIMAGE
				+ " TEXT," + KEY_PATHISUPDATE + " TEXT," + KEY_PATHTRANSID
				+ " TEXT ," + KEY_SERVERPKEY + " TEXT" + ")";

		// creationdate is the only column declared DATE. Under SQLite's type-affinity rules that
		// gives it numeric affinity, so a value in a form like yyyy-MM-dd, which is not a number,
		// stays text. That is what lets searchPatientByDate compare it as text. Add new columns
		// after mobvercode to keep indexes 0 to 34 valid in all six patient readers.
		String CREATE_PATIENT_TABLE = "CREATE TABLE " + TABLE_PATIENT + "("
				+ KEY_PATIENTPKEY + " INTEGER  PRIMARY KEY," + KEY_PATIENTLABID
				+ " TEXT," + KEY_PATIENTCODE + " TEXT ," + KEY_PATIENTNAME
				+ " TEXT," + KEY_PATIENTAGE + " TEXT ," + KEY_PATIENTSEX
				+ " TEXT," + KEY_PATIENTADRS + " TEXT ," + KEY_PATIENTSALUTATION
				+ " TEXT," + KEY_PATIENTPANEL + " TEXT ," + KEY_PATIENTEMAIL
				+ " TEXT," + KEY_PATIENTHEIGHT + " TEXT," + KEY_PATIENTWEIGHT
				+ " TEXT ," + KEY_PATIENTBMI + " TEXT," + KEY_PATIENTDIET
				+ " TEXT ," + KEY_PATIENTLABNO + " TEXT," + KEY_PATIENTCRTDATE
				+ " DATE ," + KEY_PATIENTREF + " TEXT," + KEY_PATIENTAMNT
				+ " TEXT," + KEY_PATIENTPAID + " TEXT," + KEY_PATIENTBAL
				+ " TEXT," + KEY_PATIENTRCPTNO + " TEXT," + KEY_PATIENTPAYMNT
				+ " TEXT," + KEY_PATIENTTESTS + " TEXT," + KEY_PATIENTTESTSNAME
				+ " TEXT," + KEY_PATIENTISUPLOAD + " TEXT," + KEY_PATIENTEVENTID
				+ " TEXT," + KEY_PATIENTAGEMONTHS + " TEXT,"
				+ KEY_PATIENTAGEDAYS + " TEXT," + KEY_PATIENTOPERATOREMAIL
				+ " TEXT," + KEY_PATIENTBP + " TEXT," + KEY_PATIENTLABEL
				+ " TEXT," + KEY_PATIENTPHONE + " TEXT ," + KEY_SERVERPKEY
				+ " TEXT, " + KEY_PATIENTDISCOUNT + " TEXT, " + KEY_PATIENTMOBVER + " TEXT)";

		String CREATE_EVENT_TABLE = "CREATE TABLE " + TABLE_EVENT + "("
				+ KEY_EVENTPKEY + " INTEGER  PRIMARY KEY," + KEY_EVENTDESC
				+ " TEXT," + KEY_EVENTNAME + " TEXT ," + KEY_EVENTFROMDATE
				+ " TEXT," + KEY_EVENTTODATE + " TEXT," + KEY_EVENTSTATE
				+ " TEXT," + KEY_EVENTCOUNTRY + " TEXT," + KEY_EVENTZIP
				+ " TEXT," + KEY_EVENTDISTRICT + " TEXT,"
				+ KEY_EVENTVILLAGE + " TEXT ," + KEY_SERVERPKEY + " TEXT" + ")";

		// Column order is pkey, REPORT, ondate, eventid, labid, patientcode, labno, isupdated,
		// serverpkey. The report readers follow it at indexes 0 to 8.
		String CREATE_REPORT_TABLE = "CREATE TABLE " + TABLE_REPORT + "("
				+ KEY_REPORTPKEY + " INTEGER  PRIMARY KEY,"
				+ KEY_REPORTPATHALOGIST + " TEXT," + KEY_REPORTONDATE
				+ " TEXT ," + KEY_REPORTEVENTID + " TEXT," + KEY_REPORTLABID
				+ " TEXT," + KEY_REPORTPATIENTCODE + " TEXT,"
				+ KEY_REPORTLABNO + " TEXT," + KEY_REPORTISUPDATED
				+ " TEXT ," + KEY_SERVERPKEY + " TEXT" + ")";

		// patientcode comes right after pkey here, before labid and labno, and the two
		// getPatientTests readers depend on that. isupdated has no default, so rows inserted by
		// addPatientTests hold NULL there until updatePatientTestsStatus writes "1".
		String CREATE_PATIENTTEST_TABLE = "CREATE TABLE " + TABLE_PATIENTTEST
				+ "(" + KEY_PTPKEY + " INTEGER  PRIMARY KEY," + KEY_PTPATIENTCODE
				+ " TEXT," + KEY_PTLABID + " TEXT ," + KEY_PTLABNO + " TEXT,"
				+ KEY_PTDEVICEID + " TEXT," + KEY_PTBCODE + " TEXT,"
				+ KEY_PTTESTCODE + " TEXT," + KEY_PTRATE + " TEXT,"
				+ KEY_PTTESTDATE + " TEXT," + KEY_PTTESTVALUE + " TEXT,"
				+ KEY_PTISUPDATED + " TEXT ," + KEY_SERVERPKEY + " TEXT" + ")";

		String CREATE_ADDRESS_TABLE = "CREATE TABLE " + TABLE_ADDRESS + "("
				+ KEY_ADDRESSPKEY + " INTEGER PRIMARY KEY," + KEY_ADDRESS
				+ " TEXT" + ")";

		// Column order is pkey, address, labemailid, labid, labname, labno, serverpkey, footer,
		// phone. getLab reads indexes 1 to 8 in exactly this order, which differs from the order
		// of the constants.
		String CREATE_LAB_TABLE = "CREATE TABLE " + TABLE_LAB + "("
				+ KEY_LABPKEY + " INTEGER PRIMARY KEY," + KEY_LABADDRESS
				+ " TEXT," + KEY_LABEMAILID + " TEXT," + KEY_LABID + " TEXT,"
				+ KEY_LABNAME + " TEXT," + KEY_LABNO + " TEXT ,"
				+ KEY_SERVERPKEY + " TEXT ," + KEY_LABFOOTER + " TEXT ,"
				+ KEY_LABPHONE + " TEXT" + ")";

		String CREATE_PREFIX_TABLE = "CREATE TABLE " + TABLE_PREFIX + "("
				+ KEY_PREFIXPKEY + " INTEGER PRIMARY KEY," + KEY_PREFIX
				+ " TEXT" + ")";

		// The only table with an INTEGER value column. It pairs with getMaxLabel's getInt at index
		// 1.
		String CREATE_MAXLABEL_TABLE = "CREATE TABLE " + TABLE_MAX_LABEL + "("
				+ KEY_MLPKEY + " INTEGER PRIMARY KEY, " + KEY_MAXLABEL
				+ " INTEGER)";

		String CREATE_ROLE_TABLE = "CREATE TABLE " + TABLE_ROLEACCESS + "("
				+ KEY_ROLEPKEY + " INTEGER PRIMARY KEY, " + KEY_ROLEEMAIL
				+ " TEXT, " + KEY_ROLEROLE + " TEXT)";

		// There are no foreign keys, so the tables can be created in any order. SQLiteOpenHelper
		// runs onCreate inside a transaction, so if one statement fails none of the tables are
		// kept and the version is not recorded.
		db.execSQL(CREATE_LOGIN_TABLE);
		db.execSQL(CREATE_TEST_TABLE);
		db.execSQL(CREATE_CATTEST_TABLE);
		db.execSQL(CREATE_PANEL_TABLE);
		db.execSQL(CREATE_PATHALOGIST_TABLE);
		db.execSQL(CREATE_PATIENT_TABLE);
		db.execSQL(CREATE_EVENT_TABLE);
		db.execSQL(CREATE_REPORT_TABLE);
		db.execSQL(CREATE_PATIENTTEST_TABLE);
		db.execSQL(CREATE_ADDRESS_TABLE);
		db.execSQL(CREATE_LAB_TABLE);
		db.execSQL(CREATE_PREFIX_TABLE);
		db.execSQL(CREATE_MAXLABEL_TABLE);
		db.execSQL(CREATE_ROLE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		// On any upward version change, every row in all fourteen tables is discarded and the
		// empty schema is rebuilt through onCreate. There is no per-version migration step, so a
		// version bump costs installed devices all their local data.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TESTCATAGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PANEL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATHALOGIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATIENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATIENTTEST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAB);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFIX);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAX_LABEL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROLEACCESS);
		// Create tables again
		onCreate(db);
	}

	/**
	 * delete with a null WHERE clause removes every row but keeps the table. With INTEGER PRIMARY
	 * KEY and no AUTOINCREMENT, SQLite picks max rowid plus one for new rows, so pkeys start again
	 * from 1 after this.
	 */
	public void resetTableTestCategory() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TESTCATAGORY, null, null);
		db.close();
	}

	/**
	 * Same as resetTableTestCategory, for tbltest. Local test pkeys restart at 1 on the next
	 * addTest.
	 */
	public void resetTableTest() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TEST, null, null);
		db.close();
	}

	/**
	 * Clears thirteen of the fourteen tables. tbllab is not in the list, so the lab details
	 * survive. The deletes run one by one without a transaction: if one throws, the tables already
	 * cleared stay empty, the rest keep their rows, the exception is dropped, and close still
	 * runs.
	 */
	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete(TABLE_LOGIN, null, null);
			db.delete(TABLE_TEST, null, null);
			db.delete(TABLE_TESTCATAGORY, null, null);
			db.delete(TABLE_PANEL, null, null);
			db.delete(TABLE_PATHALOGIST, null, null);
			db.delete(TABLE_PATIENT, null, null);
			db.delete(TABLE_EVENT, null, null);
			db.delete(TABLE_REPORT, null, null);
			db.delete(TABLE_PATIENTTEST, null, null);
			db.delete(TABLE_ADDRESS, null, null);
			db.delete(TABLE_PREFIX, null, null);
			db.delete(TABLE_MAX_LABEL, null, null);
			db.delete(TABLE_ROLEACCESS, null, null);
		} catch (Exception e) {

		}
		db.close();
	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	/**
	 * 
	 * login table operation
	 */

	// Adding new login details
	public void addLoginDetails(LoginBO login) {
		// The delete before the insert makes this a replace. Because the table is empty when the
		// insert runs, SQLite gives the new row pkey 1 every time, and getLogin reads it back.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LOGINUSERNAME, login.username); // User username
		values.put(KEY_LOGINPHONE, login.phone); // User phone
		values.put(KEY_LOGINEMAILID, login.emailid); // User Email
		// Inserting Row
		db.delete(TABLE_LOGIN, null, null);
		db.insert(TABLE_LOGIN, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Matches on pkey. String.valueOf turns a null pkey into the text "null", which no integer
	 * pkey equals, so such a call updates nothing. A missing row is not reported either, because
	 * update's row count is ignored.
	 */
	public void updateLoginDetails(LoginBO login) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LOGINEMAILID, login.emailid); // User Email
		values.put(KEY_LOGINPHONE, login.phone); // User phone
		values.put(KEY_LOGINUSERNAME, login.username); // User username
		// updating row
		db.update(TABLE_LOGIN, values, KEY_LOGINPKEY + "=?",
				new String[] { String.valueOf(login.pkey) });
		db.close(); // Closing database connection
	}

	// Getting single login
	public LoginBO getLogin() {
		// Reads the first row only. With an empty table the caller gets a LoginBO whose fields
		// keep their defaults rather than null, unlike getLogin(String), which returns null.
		LoginBO login = new LoginBO();

		String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// moveToFirst returns false on an empty result. The getCount check below is what keeps the
		// column reads from running on an empty cursor.
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			
			login.pkey = cursor.getString(0);
			login.username = cursor.getString(1);
			login.emailid = cursor.getString(2);
			login.phone = cursor.getString(3);
		}
		cursor.close();
		db.close();
		return login;
	}
	
	public LoginBO getLogin(String email) {
		// Exact match on emailid through a bound argument. SQLite's default = comparison is
		// case-sensitive, so an email differing only in case finds nothing, and the method returns
		// null.
		LoginBO login = new LoginBO();

		String selectQuery = "SELECT  * FROM " + TABLE_LOGIN + " WHERE emailid"
				+ "=?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(email) });
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			login.pkey = cursor.getString(0);
			login.username = cursor.getString(1);
			login.emailid = cursor.getString(2);
			login.phone = cursor.getString(3);
		}
		else{
			login = null;
		}
		cursor.close();
		db.close();
		return login;
	}

	/**
	 * 
	 * tbltest table operation
	 */

	// Adding new test details; returns the new row's pkey
	public long addTest(TestBO test) {
		// pkey is not put, so SQLite assigns it. insert returns the new rowid, which for this
		// INTEGER PRIMARY KEY table is the pkey, or -1 when the insert fails. Callers should check
		// for -1 before storing the value.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TESTCATEGORYCODE, test.lcode); // testcategorycode
		values.put(KEY_TESTCODE, test.testcode); // testcode
		values.put(KEY_TESTDEPARTMENTCODE, test.departmentcode); // department
																	// code
		values.put(KEY_TESTDISCOUNT, test.discount); // test discount
		values.put(KEY_TESTFORMULA, test.formula); // test formula
		values.put(KEY_TESTGROUP, test.group); // test group
		values.put(KEY_TESTISMAIN, test.ismain); // test ismain
		values.put(KEY_TESTISUPLOAD, test.isuploaded); // test isupload
		values.put(KEY_TESTLABID, test.labid); // lab id
		values.put(KEY_TESTLOWERBOUND, test.lowerbound); // test lower bound
		values.put(KEY_TESTNAME, test.testname);
		values.put(KEY_TESTRATE, test.rate);
		values.put(KEY_TESTREMARK, test.remark);
		values.put(KEY_TESTSERIALNO, test.serialno);
		values.put(KEY_TESTTYPE, test.testtype);
		values.put(KEY_TESTUNIT, test.units);
		values.put(KEY_TESTUPPERBOUND, test.upperbound);
		values.put(KEY_SERVERPKEY, test.serverpkey);
		// Inserting Row
		long pkey = db.insert(TABLE_TEST, null, values);
		db.close(); // Closing database connection
		return pkey;
	}

	// Getting all test
	public HashMap<String, TestBO> getTests() {
		// The map is keyed by local pkey. Iteration order is a HashMap's, not the table's, so
		// callers get the tests in no particular order.
		HashMap<String, TestBO> tests = new HashMap<String, TestBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_TEST;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		cursor.moveToFirst();
		// moveToFirst already placed the cursor on row 0, so the do-while reads that row first.
		// moveToNext returns false after the last row, which ends the loop after one pass per row.
		if (cursor.getCount() > 0) {
			do {
				TestBO test = new TestBO();
				test.pkey = cursor.getString(0);
				test.labid = cursor.getString(1);
				test.testcode = cursor.getString(2);
				test.testname = cursor.getString(3);
				test.ismain = cursor.getString(4);
				test.group = cursor.getString(5);
				test.departmentcode = cursor.getString(6);
				test.lcode = cursor.getString(7);
				test.rate = cursor.getString(8);
				test.units = cursor.getString(9);
				test.lowerbound = cursor.getString(10);
				test.upperbound = cursor.getString(11);
				test.formula = cursor.getString(12);
				test.testtype = cursor.getString(13);
				test.remark = cursor.getString(14);
				test.serialno = cursor.getString(15);
				test.isuploaded = cursor.getString(16);
				test.discount = cursor.getString(17);
				test.serverpkey = cursor.getString(18);
				// Keys come from the INTEGER PRIMARY KEY, so no two rows share one and no entry is
				// overwritten.
				tests.put(test.pkey, test);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return tests;
	}
	
	// Getting all tests of a category
		public HashMap<String, TestBO> getTestsByCategory(String categorycode) {
			// Returns tests whose lcode column equals categorycode exactly. It returns an empty
			// map, not null, when none match.
			HashMap<String, TestBO> tests = new HashMap<String, TestBO>();
			String selectQuery = "SELECT  * FROM " + TABLE_TEST + " WHERE "
					+ KEY_TESTCATEGORYCODE + "=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery,
					new String[] { String.valueOf(categorycode) });
			// looping through all rows and adding to list
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					TestBO test = new TestBO();
					test.pkey = cursor.getString(0);
					test.labid = cursor.getString(1);
					test.testcode = cursor.getString(2);
					test.testname = cursor.getString(3);
					test.ismain = cursor.getString(4);
					test.group = cursor.getString(5);
					test.departmentcode = cursor.getString(6);
					test.lcode = cursor.getString(7);
					test.rate = cursor.getString(8);
					test.units = cursor.getString(9);
					test.lowerbound = cursor.getString(10);
					test.upperbound = cursor.getString(11);
					test.formula = cursor.getString(12);
					test.testtype = cursor.getString(13);
					test.remark = cursor.getString(14);
					test.serialno = cursor.getString(15);
					test.isuploaded = cursor.getString(16);
					test.discount = cursor.getString(17);
					test.serverpkey = cursor.getString(18);
					tests.put(test.pkey, test);
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
			return tests;
		}

	// Getting single test details
	public TestBO getTestDetails(String testcode) {
		// testcode is not declared unique, so when several rows share a code this returns
		// whichever row the query yields first. It returns null when no row matches.
		TestBO test = null;
		String selectQuery = "SELECT  * FROM " + TABLE_TEST + " WHERE "
				+ KEY_TESTCODE + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(testcode) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			test = new TestBO();
			test.pkey = cursor.getString(0);
			test.labid = cursor.getString(1);
			test.testcode = cursor.getString(2);
			test.testname = cursor.getString(3);
			test.ismain = cursor.getString(4);
			test.group = cursor.getString(5);
			test.departmentcode = cursor.getString(6);
			test.lcode = cursor.getString(7);
			test.rate = cursor.getString(8);
			test.units = cursor.getString(9);
			test.lowerbound = cursor.getString(10);
			test.upperbound = cursor.getString(11);
			test.formula = cursor.getString(12);
			test.testtype = cursor.getString(13);
			test.remark = cursor.getString(14);
			test.serialno = cursor.getString(15);
			test.isuploaded = cursor.getString(16);
			test.discount = cursor.getString(17);
			test.serverpkey = cursor.getString(18);
			// Both branches close the cursor and the database before the single return, so a
			// lookup that finds nothing still releases its connection.
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return test;
	}

	// Getting single test details
	public TestBO getTestDetailsbyPkey(String pkey) {
		// Looks up by the local integer pkey. The string argument is bound as text and compared
		// against the INTEGER column, e.g. "7" finds pkey 7. It returns null if there is no such
		// row.
		TestBO test = null;
		String selectQuery = "SELECT  * FROM " + TABLE_TEST + " WHERE "
				+ KEY_TESTPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			test = new TestBO();
			test.pkey = cursor.getString(0);
			test.labid = cursor.getString(1);
			test.testcode = cursor.getString(2);
			test.testname = cursor.getString(3);
			test.ismain = cursor.getString(4);
			test.group = cursor.getString(5);
			test.departmentcode = cursor.getString(6);
			test.lcode = cursor.getString(7);
			test.rate = cursor.getString(8);
			test.units = cursor.getString(9);
			test.lowerbound = cursor.getString(10);
			test.upperbound = cursor.getString(11);
			test.formula = cursor.getString(12);
			test.testtype = cursor.getString(13);
			test.remark = cursor.getString(14);
			test.serialno = cursor.getString(15);
			test.isuploaded = cursor.getString(16);
			test.discount = cursor.getString(17);
			test.serverpkey = cursor.getString(18);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return test;
	}

	// Getting single test details
	public TestBO getTestDetailsbyServerPkey(String pkey) {
		// Matches the TEXT serverpkey column exactly, as a string. The first match is returned, or
		// null when none is found.
		TestBO test = null;
		String selectQuery = "SELECT  * FROM " + TABLE_TEST + " WHERE "
				+ KEY_SERVERPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			test = new TestBO();
			test.pkey = cursor.getString(0);
			test.labid = cursor.getString(1);
			test.testcode = cursor.getString(2);
			test.testname = cursor.getString(3);
			test.ismain = cursor.getString(4);
			test.group = cursor.getString(5);
			test.departmentcode = cursor.getString(6);
			test.lcode = cursor.getString(7);
			test.rate = cursor.getString(8);
			test.units = cursor.getString(9);
			test.lowerbound = cursor.getString(10);
			test.upperbound = cursor.getString(11);
			test.formula = cursor.getString(12);
			test.testtype = cursor.getString(13);
			test.remark = cursor.getString(14);
			test.serialno = cursor.getString(15);
			test.isuploaded = cursor.getString(16);
			test.discount = cursor.getString(17);
			test.serverpkey = cursor.getString(18);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return test;
	}

	// Updating single tests
	public void updateTests(TestBO test) {
		// Overwrites all 18 non-key columns from the BO and selects the row by local pkey. Any
		// field left null in test is written as NULL, so pass a fully loaded TestBO, such as one
		// from getTestDetailsbyPkey, and not a partial one.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TESTCATEGORYCODE, test.lcode); // testcategorycode
		values.put(KEY_TESTCODE, test.testcode); // test code
		values.put(KEY_TESTDEPARTMENTCODE, test.departmentcode); // Department
																	// code
		values.put(KEY_TESTDISCOUNT, test.discount); // test Discount
		values.put(KEY_TESTFORMULA, test.formula); // test formula
		values.put(KEY_TESTGROUP, test.group); // test group
		values.put(KEY_TESTISMAIN, test.ismain); // test ismain
		values.put(KEY_TESTISUPLOAD, test.isuploaded); // test isupload
		values.put(KEY_TESTLABID, test.labid); // test labid
		values.put(KEY_TESTLOWERBOUND, test.lowerbound); // test lower bound
		values.put(KEY_TESTNAME, test.testname); // test name
		values.put(KEY_TESTRATE, test.rate); // test price
		values.put(KEY_TESTREMARK, test.remark); // test remark
		values.put(KEY_TESTSERIALNO, test.serialno); // test serial no
		values.put(KEY_TESTTYPE, test.testtype); // test type
		values.put(KEY_TESTUNIT, test.units); // test unit
		values.put(KEY_TESTUPPERBOUND, test.upperbound); // test
																// upperbound
		values.put(KEY_SERVERPKEY, test.serverpkey); // server pkey

		// updating row
		db.update(TABLE_TEST, values, KEY_TESTPKEY + "=?",
				new String[] { String.valueOf(test.pkey) });
		db.close();
	}

	/**
	 * 
	 * tblpanel table operation
	 */

	// Adding new panel details
	public void addPanel(PanelBO panel) {
		// Nothing checks for an existing panel with the same code. Calling this twice stores two
		// rows, and getPanel(code) then returns only the first one the query yields.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PANELLABID, panel.labid); // lab id
		values.put(KEY_PANELCODE, panel.code); // panel code
		values.put(KEY_PANELNAME, panel.name); // panel name
		values.put(KEY_PANELUPLOAD, panel.isuploaded); // upload check
		values.put(KEY_SERVERPKEY, panel.serverkey); // server pkey
		// Inserting Row
		db.insert(TABLE_PANEL, null, values);
		db.close(); // Closing database connection
	}

	// Getting all pannels
	public HashMap<String, PanelBO> getPanels() {
		// All panels keyed by local pkey, read by position as pkey, labid, name, code, isuploaded,
		// serverpkey. An empty table gives an empty map.
		HashMap<String, PanelBO> panels = new HashMap<String, PanelBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_PANEL;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				PanelBO panel = new PanelBO();
				panel.pkey = cursor.getString(0);
				panel.labid = cursor.getString(1);
				panel.name = cursor.getString(2);
				panel.code = cursor.getString(3);
				panel.isuploaded = cursor.getString(4);
				panel.serverkey = cursor.getString(5);
				panels.put(panel.pkey, panel);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return panels;
	}

	// Getting single panel details
	public PanelBO getPanel(String code) {
		// Looks up by the code column, which is not unique. It returns the first matching row, or
		// null.
		PanelBO panel = null;
		String selectQuery = "SELECT  * FROM " + TABLE_PANEL + " WHERE "
				+ KEY_PANELCODE + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(code) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			panel = new PanelBO();
			panel.pkey = cursor.getString(0);
			panel.labid = cursor.getString(1);
			panel.name = cursor.getString(2);
			panel.code = cursor.getString(3);
			panel.isuploaded = cursor.getString(4);
			panel.serverkey = cursor.getString(5);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return panel;
	}

	public PanelBO getPanelByPkey(String pkey) {
		// Looks up by local pkey and returns null when no row has it.
		PanelBO panel = null;
		String selectQuery = "SELECT  * FROM " + TABLE_PANEL + " WHERE "
				+ KEY_PANELPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			panel = new PanelBO();
			panel.pkey = cursor.getString(0);
			panel.labid = cursor.getString(1);
			panel.name = cursor.getString(2);
			panel.code = cursor.getString(3);
			panel.isuploaded = cursor.getString(4);
			panel.serverkey = cursor.getString(5);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return panel;
	}

	// Updating single panel
	public void updatePanel(PanelBO panel) {
		// Rewrites all five non-key columns from the BO for the row with panel.pkey. A null field
		// becomes NULL in the table.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PANELCODE, panel.code); // panel code
		values.put(KEY_PANELLABID, panel.labid); // panel lab id
		values.put(KEY_PANELNAME, panel.name); // panel name
		values.put(KEY_PANELUPLOAD, panel.isuploaded); // panel upload
		values.put(KEY_SERVERPKEY, panel.serverkey); // server pkey

		// updating row
		db.update(TABLE_PANEL, values, KEY_PANELPKEY + "=?",
				new String[] { String.valueOf(panel.pkey) });
		db.close();
	}

	/**
	 * 
	 * test category table operation
	 */

	// Adding new test category details
	public void addTestCategory(TestCategoryBO testcategory) {
		// Every column except pkey is written. No check for an existing testlibheadcode is made,
		// yet getTestCategoryDetails and updateTestCategory both select by that code.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_CATTESTLABID, testcategory.labid); // test category lab
															// id
		values.put(KEY_CATTESTNAME, testcategory.name); // test category name
		values.put(KEY_CATTESTLCODE, testcategory.testlibheadcode); // test
																	// category
																	// code
		values.put(KEY_CATTESTDEPT, testcategory.departmentcode); // test
																	// category
																	// department
																	// code
		values.put(KEY_CATTESTHEAD, testcategory.headname); // test category
															// head name
		values.put(KEY_CATTESTISUPLOAD, testcategory.isuploaded); // check for
																	// upload
		values.put(KEY_SERVERPKEY, testcategory.serverkey); // server pkey

		// Inserting Row
		db.insert(TABLE_TESTCATAGORY, null, values);
		db.close(); // Closing database connection
	}

	// Getting all test categories
	public HashMap<String, TestCategoryBO> getTestCategories() {
		// All categories keyed by local pkey. The map order is not the table order.
		HashMap<String, TestCategoryBO> testcategories = new HashMap<String, TestCategoryBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_TESTCATAGORY;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				TestCategoryBO testcategory = new TestCategoryBO();
				testcategory.pkey = cursor.getString(0);
				testcategory.labid = cursor.getString(1);
				testcategory.testlibheadcode = cursor.getString(2);
				testcategory.name = cursor.getString(3);
				testcategory.headname = cursor.getString(4);
				testcategory.departmentcode = cursor.getString(5);
				testcategory.isuploaded = cursor.getString(6);
				testcategory.serverkey = cursor.getString(7);
				testcategories.put(testcategory.pkey, testcategory);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return testcategories;
	}

	// Getting single test category details
	public TestCategoryBO getTestCategoryDetails(String categorycode) {
		// Matches on testlibheadcode. It returns the first matching row, or null.
		TestCategoryBO testcategory = null;
		String selectQuery = "SELECT  * FROM " + TABLE_TESTCATAGORY
				+ " WHERE " + KEY_CATTESTLCODE + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(categorycode) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			testcategory = new TestCategoryBO();
			testcategory.pkey = cursor.getString(0);
			testcategory.labid = cursor.getString(1);
			testcategory.testlibheadcode = cursor.getString(2);
			testcategory.name = cursor.getString(3);
			testcategory.headname = cursor.getString(4);
			testcategory.departmentcode = cursor.getString(5);
			testcategory.isuploaded = cursor.getString(6);
			testcategory.serverkey = cursor.getString(7);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return testcategory;
	}

	// Getting single test category details
	public TestCategoryBO getTestCategoryDetailsByPkey(String pkey) {
		// Looks up by local pkey and returns null when nothing matches.
		TestCategoryBO testcategory = null;
		String selectQuery = "SELECT  * FROM " + TABLE_TESTCATAGORY
				+ " WHERE " + KEY_CATTESTPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			testcategory = new TestCategoryBO();
			testcategory.pkey = cursor.getString(0);
			testcategory.labid = cursor.getString(1);
			testcategory.testlibheadcode = cursor.getString(2);
			testcategory.name = cursor.getString(3);
			testcategory.headname = cursor.getString(4);
			testcategory.departmentcode = cursor.getString(5);
			testcategory.isuploaded = cursor.getString(6);
			testcategory.serverkey = cursor.getString(7);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return testcategory;
	}

	// Updating single test category
	public void updateTestCategory(TestCategoryBO testcategory) {
		// Selects rows by testlibheadcode, not pkey. That column is not in values and cannot be
		// changed through this method, and every category sharing the code receives the same
		// values.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_CATTESTDEPT, testcategory.departmentcode); // testcategory
																	// Department
																	// code
		values.put(KEY_CATTESTHEAD, testcategory.headname); // testcategory head
															// name
		values.put(KEY_CATTESTISUPLOAD, testcategory.isuploaded); // testcategory
																	// isupload
		values.put(KEY_CATTESTLABID, testcategory.labid); // testcategory labid
		values.put(KEY_CATTESTNAME, testcategory.name); // testcategory name
		values.put(KEY_SERVERPKEY, testcategory.serverkey); // testcategory server pkey

		// updating row
		db.update(TABLE_TESTCATAGORY, values, KEY_CATTESTLCODE + "=?",
				new String[] { String.valueOf(testcategory.testlibheadcode) });
		db.close();
	}

	/**
	 * 
	 * tblpathalogist table operation
	 */

	// Adding new Pathalogist details
	public void addPathalogist(PathalogistBO pathalogist) {
		// Writes all eight non-key columns, including signature and image, into TEXT columns.
		// Whatever form the BO holds them in is stored as given.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PATHNAME, pathalogist.name); // pathalogist name
		values.put(KEY_PATHEMAIL, pathalogist.emailid); // pathalogist email id
		values.put(KEY_PATHIMAGE, pathalogist.image); // pathalogist image
		values.put(KEY_PATHISUPDATE, pathalogist.isupdated); // pathalogist
																// isupdated
		values.put(KEY_PATHPHONE, pathalogist.phone); // pathalogist phone number
		values.put(KEY_PATHSIGNATURE, pathalogist.signature); // pathalogist
																// signature
		values.put(KEY_PATHTRANSID, pathalogist.lasttransactionid); // pathalogist
																	// last
																	// transaction
																	// id
		values.put(KEY_SERVERPKEY, pathalogist.serverkey); // pathalogist server
															// pkey

		// Inserting Row
		db.insert(TABLE_PATHALOGIST, null, values);
		db.close(); // Closing database connection
	}

	// Getting all pathalogist
	public HashMap<String, PathalogistBO> getPathalgists() {
		// All pathologists keyed by local pkey, read by position as the CREATE statement orders
		// them.
		HashMap<String, PathalogistBO> pathalogits = new HashMap<String, PathalogistBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_PATHALOGIST;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				PathalogistBO pathalogist = new PathalogistBO();
				pathalogist.pkey = cursor.getString(0);
				pathalogist.name = cursor.getString(1);
				pathalogist.emailid = cursor.getString(2);
				pathalogist.phone = cursor.getString(3);
				pathalogist.signature = cursor.getString(4);
				pathalogist.image = cursor.getString(5);
				pathalogist.isupdated = cursor.getString(6);
				pathalogist.lasttransactionid = cursor.getString(7);
				pathalogist.serverkey = cursor.getString(8);
				pathalogits.put(pathalogist.pkey, pathalogist);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return pathalogits;
	}

	// Getting single pathalogist details
	public PathalogistBO getPathalogistDetails(String pkey) {
		// Looks up by local pkey and returns null when the row is absent.
		PathalogistBO pathalogist = null;
		String selectQuery = "SELECT  * FROM " + TABLE_PATHALOGIST + " WHERE "
				+ KEY_PATHPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			pathalogist = new PathalogistBO();
			pathalogist.pkey = cursor.getString(0);
			pathalogist.name = cursor.getString(1);
			pathalogist.emailid = cursor.getString(2);
			pathalogist.phone = cursor.getString(3);
			pathalogist.signature = cursor.getString(4);
			pathalogist.image = cursor.getString(5);
			pathalogist.isupdated = cursor.getString(6);
			pathalogist.lasttransactionid = cursor.getString(7);
			pathalogist.serverkey = cursor.getString(8);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return pathalogist;
	}

	// Updating single pathalogists
	public void updatePathalogist(PathalogistBO pathalogist) {
		// Rewrites all eight non-key columns for the row with pathalogist.pkey. Null fields become
		// NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PATHEMAIL, pathalogist.emailid); // pathalogist email
														// address
		values.put(KEY_PATHIMAGE, pathalogist.image); // pathalogist image
		values.put(KEY_PATHISUPDATE, pathalogist.isupdated); // pathalogist is
																// update
		values.put(KEY_PATHNAME, pathalogist.name); // pathalogist name
		values.put(KEY_PATHPHONE, pathalogist.phone); // pathalogist phone number
		values.put(KEY_PATHSIGNATURE, pathalogist.signature); // pathalogist
																// signature
		values.put(KEY_PATHTRANSID, pathalogist.lasttransactionid); // pathalogist
																	// last
																	// transaction
																	// id
		values.put(KEY_SERVERPKEY, pathalogist.serverkey); // pathalogist server
															// pkey

		// updating row
		db.update(TABLE_PATHALOGIST, values, KEY_PATHPKEY + "=?",
				new String[] { String.valueOf(pathalogist.pkey) });
		db.close();
	}

	/**
	 * 
	 * tblpatient table operation
	 */

	// Adding new Patient details
	public void addPatient(PatientBO patient) {
		// Writes every column except pkey, which SQLite assigns as max rowid plus one. The columns
		// are all TEXT apart from creationdate. A numeric field such as label is therefore stored
		// as text, e.g. 12 as "12", and that is why getPatientDetailsByLabel can match it with a
		// string argument.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PATIENTADRS, patient.address); // patient address
		values.put(KEY_PATIENTAGE, patient.age); // patient age
		values.put(KEY_PATIENTAGEDAYS, patient.ageindays); // patient age in
															// days
		values.put(KEY_PATIENTAGEMONTHS, patient.ageinmonths); // patient age in
																// months
		values.put(KEY_PATIENTAMNT, patient.amount); // patient decalred amount
		values.put(KEY_PATIENTBAL, patient.balance); // patient balance amount
		values.put(KEY_PATIENTBMI, patient.bmi); // patient bmi
		values.put(KEY_PATIENTBP, patient.bp); // patient bp
		values.put(KEY_PATIENTCODE, patient.patientcode); // patient code
		values.put(KEY_PATIENTCRTDATE, patient.creationdate); // patient
																// creation date
		values.put(KEY_PATIENTDIET, patient.diet); // patient diet
		values.put(KEY_PATIENTEMAIL, patient.email); // patient email id
		values.put(KEY_PATIENTEVENTID, patient.eventid); // patient eventid
		values.put(KEY_PATIENTHEIGHT, patient.height); // patient height
		values.put(KEY_PATIENTISUPLOAD, patient.isupload); // patient isupload
		values.put(KEY_PATIENTLABEL, patient.label); // patient label
		values.put(KEY_PATIENTLABID, patient.labid); // patient labid
		values.put(KEY_PATIENTLABNO, patient.labno); // patient labno
		values.put(KEY_PATIENTNAME, patient.name); // patient name
		values.put(KEY_PATIENTOPERATOREMAIL, patient.opertoremail); // patient
																	// operator
																	// emailid
		values.put(KEY_PATIENTPAID, patient.paid); // patient paid amount
		values.put(KEY_PATIENTPANEL, patient.panelid); // patient panelid
		values.put(KEY_PATIENTPAYMNT, patient.paymentmode); // patient payment
															// mode
		values.put(KEY_PATIENTRCPTNO, patient.recptno); // patient reciept no
		values.put(KEY_PATIENTREF, patient.refdr); // patient refered doctor
		values.put(KEY_PATIENTSALUTATION, patient.salutation); // patient
																// salutation
		values.put(KEY_PATIENTSEX, patient.sex); // patient sex
		values.put(KEY_PATIENTTESTS, patient.testcodes); // patient ordered test
															// codes
		values.put(KEY_PATIENTTESTSNAME, patient.testnames); // patient ordered
																// test names
		values.put(KEY_PATIENTWEIGHT, patient.weight); // patient weight
		values.put(KEY_PATIENTPHONE, patient.phone); // patient phone
		values.put(KEY_SERVERPKEY, patient.serverkey); // patient server pkey
		values.put(KEY_PATIENTDISCOUNT, patient.discount); // patient discount
		values.put(KEY_PATIENTMOBVER, patient.mobvercode);
				
		// Inserting Row
		db.insert(TABLE_PATIENT, null, values);
		db.close(); // Closing database connection
	}

	// Getting all patients
	public HashMap<String, PatientBO> getPatients() {
		// All patients keyed by local pkey. An empty table gives an empty map.
		HashMap<String, PatientBO> patients = new HashMap<String, PatientBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENT;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				PatientBO patient = new PatientBO();
				patient.pkey = cursor.getString(0);
				patient.labid = cursor.getString(1);
				patient.patientcode = cursor.getString(2);
				patient.name = cursor.getString(3);
				patient.age = cursor.getString(4);
				patient.sex = cursor.getString(5);
				patient.address = cursor.getString(6);
				patient.salutation = cursor.getString(7);
				patient.panelid = cursor.getString(8);
				patient.email = cursor.getString(9);
				patient.height = cursor.getString(10);
				patient.weight = cursor.getString(11);
				patient.bmi = cursor.getString(12);
				patient.diet = cursor.getString(13);
				patient.labno = cursor.getString(14);
				patient.creationdate = cursor.getString(15);
				patient.refdr = cursor.getString(16);
				patient.amount = cursor.getString(17);
				patient.paid = cursor.getString(18);
				patient.balance = cursor.getString(19);
				patient.recptno = cursor.getString(20);
				patient.paymentmode = cursor.getString(21);
				patient.testcodes = cursor.getString(22);
				patient.testnames = cursor.getString(23);
				// isupload, ageinmonths, ageindays and label are read with getInt although their
				// columns are TEXT. SQLite converts the stored text, e.g. "12" to 12, and text
				// that is not a number converts to 0.
				patient.isupload = cursor.getInt(24);
				patient.eventid = cursor.getString(25);
				patient.ageinmonths = cursor.getInt(26);
				patient.ageindays = cursor.getInt(27);
				patient.opertoremail = cursor.getString(28);
				patient.bp = cursor.getString(29);
				patient.label = cursor.getInt(30);
				patient.phone = cursor.getString(31);
				patient.serverkey = cursor.getString(32);
				patient.discount = cursor.getString(33);
				patient.mobvercode =  cursor.getString(34);
				patients.put(patient.pkey, patient);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return patients;
	}

	// Searching patients by name
	public HashMap<String, PatientBO> searchPatientByName(String keyword) {
		// LIKE with the keyword wrapped in % matches it anywhere in the name. For example, "an"
		// finds names containing "an", "AN" or "An", because SQLite's LIKE ignores case for ASCII
		// letters by default. A % or _ inside keyword also acts as a wildcard, since nothing
		// escapes it.
		HashMap<String, PatientBO> patients = new HashMap<String, PatientBO>();
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENT + " WHERE " + KEY_PATIENTNAME  +" LIKE ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { "%" + keyword + "%" });

		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				PatientBO patient = new PatientBO();
				patient.pkey = cursor.getString(0);
				patient.labid = cursor.getString(1);
				patient.patientcode = cursor.getString(2);
				patient.name = cursor.getString(3);
				patient.age = cursor.getString(4);
				patient.sex = cursor.getString(5);
				patient.address = cursor.getString(6);
				patient.salutation = cursor.getString(7);
				patient.panelid = cursor.getString(8);
				patient.email = cursor.getString(9);
				patient.height = cursor.getString(10);
				patient.weight = cursor.getString(11);
				patient.bmi = cursor.getString(12);
				patient.diet = cursor.getString(13);
				patient.labno = cursor.getString(14);
				patient.creationdate = cursor.getString(15);
				patient.refdr = cursor.getString(16);
				patient.amount = cursor.getString(17);
				patient.paid = cursor.getString(18);
				patient.balance = cursor.getString(19);
				patient.recptno = cursor.getString(20);
				patient.paymentmode = cursor.getString(21);
				patient.testcodes = cursor.getString(22);
				patient.testnames = cursor.getString(23);
				patient.isupload = cursor.getInt(24);
				patient.eventid = cursor.getString(25);
				patient.ageinmonths = cursor.getInt(26);
				patient.ageindays = cursor.getInt(27);
				patient.opertoremail = cursor.getString(28);
				patient.bp = cursor.getString(29);
				patient.label = cursor.getInt(30);
				patient.phone = cursor.getString(31);
				patient.serverkey = cursor.getString(32);
				patient.discount = cursor.getString(33);
				patient.mobvercode =  cursor.getString(34);
				patients.put(patient.pkey, patient);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return patients;
	}

	// Getting patients created on or between two dates
		public HashMap<String, PatientBO> searchPatientByDate(String fromdate,String todate) {
			// The dates come as yyyy-M-d and creationdate is stored as yyyy-MM-dd, so both are
			// padded to compare as text.
			HashMap<String, PatientBO> patients = new HashMap<String, PatientBO>();
			// BETWEEN is inclusive at both ends and compares as text here. That only gives date
			// order when month and day are two digits. For example, unpadded "yyyy-3-12" sorts
			// before "yyyy-3-7" because '1' < '7', so the range would come back empty. Padded,
			// "…-03-07" to "…-03-12" covers both days.
			String selectQuery = "SELECT  * FROM " + TABLE_PATIENT + " WHERE "
					+ KEY_PATIENTCRTDATE + " BETWEEN ? AND ?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery,
					new String[] { padDate(fromdate), padDate(todate) });

			// looping through all rows and adding to list
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					PatientBO patient = new PatientBO();
					patient.pkey = cursor.getString(0);
					patient.labid = cursor.getString(1);
					patient.patientcode = cursor.getString(2);
					patient.name = cursor.getString(3);
					patient.age = cursor.getString(4);
					patient.sex = cursor.getString(5);
					patient.address = cursor.getString(6);
					patient.salutation = cursor.getString(7);
					patient.panelid = cursor.getString(8);
					patient.email = cursor.getString(9);
					patient.height = cursor.getString(10);
					patient.weight = cursor.getString(11);
					patient.bmi = cursor.getString(12);
					patient.diet = cursor.getString(13);
					patient.labno = cursor.getString(14);
					patient.creationdate = cursor.getString(15);
					patient.refdr = cursor.getString(16);
					patient.amount = cursor.getString(17);
					patient.paid = cursor.getString(18);
					patient.balance = cursor.getString(19);
					patient.recptno = cursor.getString(20);
					patient.paymentmode = cursor.getString(21);
					patient.testcodes = cursor.getString(22);
					patient.testnames = cursor.getString(23);
					patient.isupload = cursor.getInt(24);
					patient.eventid = cursor.getString(25);
					patient.ageinmonths = cursor.getInt(26);
					patient.ageindays = cursor.getInt(27);
					patient.opertoremail = cursor.getString(28);
					patient.bp = cursor.getString(29);
					patient.label = cursor.getInt(30);
					patient.phone = cursor.getString(31);
					patient.serverkey = cursor.getString(32);
					patient.discount = cursor.getString(33);
					patient.mobvercode =  cursor.getString(34);
					patients.put(patient.pkey, patient);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return patients;
		}
	
	// "2026-3-7" becomes "2026-03-07"
	private static String padDate(String date) {
		// split yields the year, month and day parts. Input with fewer than three parts throws
		// ArrayIndexOutOfBoundsException, a month or day that is not a number throws
		// NumberFormatException, and null throws NullPointerException. All of these reach the
		// caller before the query runs.
		String[] parts = date.split("-");
		// Month and day go through parseInt and %02d, so 3 and 7 become 03 and 07, while the year
		// is copied unchanged. Already padded input comes out the same, since "03" parses to 3.
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return String.format(Locale.US, "%s-%02d-%02d", parts[0],
				Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	// Getting single patient details
	public PatientBO getPatientDetails(String pkey) {
		// Looks up by local pkey and returns null when no row has it.
		PatientBO patient = null;
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENT + " WHERE "
				+ KEY_PATIENTPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			patient = new PatientBO();
			patient.pkey = cursor.getString(0);
			patient.labid = cursor.getString(1);
			patient.patientcode = cursor.getString(2);
			patient.name = cursor.getString(3);
			patient.age = cursor.getString(4);
			patient.sex = cursor.getString(5);
			patient.address = cursor.getString(6);
			patient.salutation = cursor.getString(7);
			patient.panelid = cursor.getString(8);
			patient.email = cursor.getString(9);
			patient.height = cursor.getString(10);
			patient.weight = cursor.getString(11);
			patient.bmi = cursor.getString(12);
			patient.diet = cursor.getString(13);
			patient.labno = cursor.getString(14);
			patient.creationdate = cursor.getString(15);
			patient.refdr = cursor.getString(16);
			patient.amount = cursor.getString(17);
			patient.paid = cursor.getString(18);
			patient.balance = cursor.getString(19);
			patient.recptno = cursor.getString(20);
			patient.paymentmode = cursor.getString(21);
			patient.testcodes = cursor.getString(22);
			patient.testnames = cursor.getString(23);
			patient.isupload = cursor.getInt(24);
			patient.eventid = cursor.getString(25);
			patient.ageinmonths = cursor.getInt(26);
			patient.ageindays = cursor.getInt(27);
			patient.opertoremail = cursor.getString(28);
			patient.bp = cursor.getString(29);
			patient.label = cursor.getInt(30);
			patient.phone = cursor.getString(31);
			patient.serverkey = cursor.getString(32);
			patient.discount = cursor.getString(33);
			patient.mobvercode =  cursor.getString(34);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return patient;
	}

	// Getting single patient details
	public PatientBO getPatientDetailsByLabel(String label) {
		// label is bound as a string and the column is TEXT, so "12" matches a stored 12. It
		// returns the first matching patient, or null.
		PatientBO patient = null;
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENT + " WHERE "
				+ KEY_PATIENTLABEL + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(label) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			patient = new PatientBO();
			patient.pkey = cursor.getString(0);
			patient.labid = cursor.getString(1);
			patient.patientcode = cursor.getString(2);
			patient.name = cursor.getString(3);
			patient.age = cursor.getString(4);
			patient.sex = cursor.getString(5);
			patient.address = cursor.getString(6);
			patient.salutation = cursor.getString(7);
			patient.panelid = cursor.getString(8);
			patient.email = cursor.getString(9);
			patient.height = cursor.getString(10);
			patient.weight = cursor.getString(11);
			patient.bmi = cursor.getString(12);
			patient.diet = cursor.getString(13);
			patient.labno = cursor.getString(14);
			patient.creationdate = cursor.getString(15);
			patient.refdr = cursor.getString(16);
			patient.amount = cursor.getString(17);
			patient.paid = cursor.getString(18);
			patient.balance = cursor.getString(19);
			patient.recptno = cursor.getString(20);
			patient.paymentmode = cursor.getString(21);
			patient.testcodes = cursor.getString(22);
			patient.testnames = cursor.getString(23);
			patient.isupload = cursor.getInt(24);
			patient.eventid = cursor.getString(25);
			patient.ageinmonths = cursor.getInt(26);
			patient.ageindays = cursor.getInt(27);
			patient.opertoremail = cursor.getString(28);
			patient.bp = cursor.getString(29);
			patient.label = cursor.getInt(30);
			patient.phone = cursor.getString(31);
			patient.serverkey = cursor.getString(32);
			patient.discount = cursor.getString(33);
			patient.mobvercode =  cursor.getString(34);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return patient;
	}

	// Getting single patient details
	public PatientBO getPatientDetailsByPCode(String pcode) {
		// patientcode is not declared unique, so this returns the first matching row, or null.
		// updatePatientServerKey and the patient-test methods key on the same code.
		PatientBO patient = null;
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENT + " WHERE "
				+ KEY_PATIENTCODE + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pcode) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			patient = new PatientBO();
			patient.pkey = cursor.getString(0);
			patient.labid = cursor.getString(1);
			patient.patientcode = cursor.getString(2);
			patient.name = cursor.getString(3);
			patient.age = cursor.getString(4);
			patient.sex = cursor.getString(5);
			patient.address = cursor.getString(6);
			patient.salutation = cursor.getString(7);
			patient.panelid = cursor.getString(8);
			patient.email = cursor.getString(9);
			patient.height = cursor.getString(10);
			patient.weight = cursor.getString(11);
			patient.bmi = cursor.getString(12);
			patient.diet = cursor.getString(13);
			patient.labno = cursor.getString(14);
			patient.creationdate = cursor.getString(15);
			patient.refdr = cursor.getString(16);
			patient.amount = cursor.getString(17);
			patient.paid = cursor.getString(18);
			patient.balance = cursor.getString(19);
			patient.recptno = cursor.getString(20);
			patient.paymentmode = cursor.getString(21);
			patient.testcodes = cursor.getString(22);
			patient.testnames = cursor.getString(23);
			patient.isupload = cursor.getInt(24);
			patient.eventid = cursor.getString(25);
			patient.ageinmonths = cursor.getInt(26);
			patient.ageindays = cursor.getInt(27);
			patient.opertoremail = cursor.getString(28);
			patient.bp = cursor.getString(29);
			patient.label = cursor.getInt(30);
			patient.phone = cursor.getString(31);
			patient.serverkey = cursor.getString(32);
			patient.discount = cursor.getString(33);
			patient.mobvercode =  cursor.getString(34);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return patient;
	}

	// Updating single patient
	public void updatePatient(PatientBO patient) {
		// Rewrites all 34 non-key columns from the BO and selects the row by local pkey. Every
		// field should be loaded first, e.g. from getPatientDetails, because a null field
		// overwrites the stored value with NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PATIENTAGE, patient.age); // patient age
		values.put(KEY_PATIENTAGEDAYS, patient.ageindays); // patient age in
															// days
		values.put(KEY_PATIENTAGEMONTHS, patient.ageinmonths); // patient age in
																// months
		values.put(KEY_PATIENTAMNT, patient.amount); // patient decalred amount
		values.put(KEY_PATIENTBAL, patient.balance); // patient balance amount
		values.put(KEY_PATIENTBMI, patient.bmi); // patient bmi
		values.put(KEY_PATIENTBP, patient.bp); // patient bp
		values.put(KEY_PATIENTCODE, patient.patientcode); // patient code
		values.put(KEY_PATIENTCRTDATE, patient.creationdate); // patient
																// creation date
		values.put(KEY_PATIENTDIET, patient.diet); // patient diet
		values.put(KEY_PATIENTEMAIL, patient.email); // patient email id
		values.put(KEY_PATIENTEVENTID, patient.eventid); // patient eventid
		values.put(KEY_PATIENTHEIGHT, patient.height); // patient height
		values.put(KEY_PATIENTISUPLOAD, patient.isupload); // patient isupload
		values.put(KEY_PATIENTLABEL, patient.label); // patient label
		values.put(KEY_PATIENTLABID, patient.labid); // patient labid
		values.put(KEY_PATIENTLABNO, patient.labno); // patient labno
		values.put(KEY_PATIENTNAME, patient.name); // patient name
		values.put(KEY_PATIENTOPERATOREMAIL, patient.opertoremail); // patient
																	// operator
																	// emailid
		values.put(KEY_PATIENTPAID, patient.paid); // patient paid amount
		values.put(KEY_PATIENTPANEL, patient.panelid); // patient panelid
		values.put(KEY_PATIENTPAYMNT, patient.paymentmode); // patient payment
															// mode
		values.put(KEY_PATIENTRCPTNO, patient.recptno); // patient reciept no
		values.put(KEY_PATIENTREF, patient.refdr); // patient refered doctor
		values.put(KEY_PATIENTSALUTATION, patient.salutation); // patient
																// salutation
		values.put(KEY_PATIENTSEX, patient.sex); // patient sex
		values.put(KEY_PATIENTTESTS, patient.testcodes); // patient ordered test
															// codes
		values.put(KEY_PATIENTTESTSNAME, patient.testnames); // patient ordered
																// test names
		values.put(KEY_PATIENTWEIGHT, patient.weight); // patient weight
		values.put(KEY_PATIENTPHONE, patient.phone); // patient phone
		values.put(KEY_SERVERPKEY, patient.serverkey); // patient server pkey
		values.put(KEY_PATIENTADRS, patient.address); // patient address
		values.put(KEY_PATIENTDISCOUNT, patient.discount); // patient discount
		values.put(KEY_PATIENTMOBVER, patient.mobvercode);

		// updating row
		db.update(TABLE_PATIENT, values, KEY_PATIENTPKEY + "=?",
				new String[] { String.valueOf(patient.pkey) });
		db.close();
	}

	// Updating patient server pkey
	public void updatePatientServerKey(String pcode, String pkey) {
		// Changes only serverpkey and leaves every other column as it is. Rows are selected by
		// patientcode, not pkey, so every patient row sharing that code gets the same server key.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_SERVERPKEY, pkey); // patient server pkey

		// updating row
		db.update(TABLE_PATIENT, values, KEY_PATIENTCODE + "=?",
				new String[] { String.valueOf(pcode) });
		db.close();
	}

	/**
	 * 
	 * tblevent table operation
	 */

	public void addEvent(EventBO event) {
		// Writes all ten non-key columns. The dates are stored as given, in TEXT columns, and
		// nothing here compares them.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_EVENTCOUNTRY, event.country); // event country
		values.put(KEY_EVENTDESC, event.description); // event description
		values.put(KEY_EVENTDISTRICT, event.district); // event district
		values.put(KEY_EVENTFROMDATE, event.fromdate); // event from date
		values.put(KEY_EVENTNAME, event.eventname); // event name
		values.put(KEY_EVENTSTATE, event.state); // event state
		values.put(KEY_EVENTTODATE, event.todate); // event to date
		values.put(KEY_EVENTVILLAGE, event.village); // event vllage
		values.put(KEY_EVENTZIP, event.zipcode); // event zipcode
		values.put(KEY_SERVERPKEY, event.serverkey); // event server pkey
		// Inserting Row
		db.insert(TABLE_EVENT, null, values);
		db.close(); // Closing database connection
	}

	// Getting all events
	public HashMap<String, EventBO> getEvent() {
		// All events keyed by local pkey, read in table column order with zipcode at 7, before
		// district and village.
		HashMap<String, EventBO> events = new HashMap<String, EventBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_EVENT;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				EventBO event = new EventBO();
				event.pkey = cursor.getString(0);
				event.description = cursor.getString(1);
				event.eventname = cursor.getString(2);
				event.fromdate = cursor.getString(3);
				event.todate = cursor.getString(4);
				event.state = cursor.getString(5);
				event.country = cursor.getString(6);
				event.zipcode = cursor.getString(7);
				event.district = cursor.getString(8);
				event.village = cursor.getString(9);
				event.serverkey = cursor.getString(10);
				events.put(event.pkey, event);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return events;
	}

	// Getting single event details
	public EventBO getEventDetails(String pkey) {
		// Looks up by local pkey and returns null when absent.
		EventBO event = null;
		String selectQuery = "SELECT  * FROM " + TABLE_EVENT + " WHERE "
				+ KEY_EVENTPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			event = new EventBO();
			event.pkey = cursor.getString(0);
			event.description = cursor.getString(1);
			event.eventname = cursor.getString(2);
			event.fromdate = cursor.getString(3);
			event.todate = cursor.getString(4);
			event.state = cursor.getString(5);
			event.country = cursor.getString(6);
			event.zipcode = cursor.getString(7);
			event.district = cursor.getString(8);
			event.village = cursor.getString(9);
			event.serverkey = cursor.getString(10);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return event;
	}

	// Updating single event
	public void updateEvent(EventBO event) {
		// Rewrites all ten non-key columns for the row with event.pkey. Null fields become NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_EVENTCOUNTRY, event.country); // event country
		values.put(KEY_EVENTDESC, event.description); // event description
		values.put(KEY_EVENTDISTRICT, event.district); // event district
		values.put(KEY_EVENTFROMDATE, event.fromdate); // event from date
		values.put(KEY_EVENTNAME, event.eventname); // event name
		values.put(KEY_EVENTSTATE, event.state); // event state
		values.put(KEY_EVENTTODATE, event.todate); // event to date
		values.put(KEY_EVENTVILLAGE, event.village); // event vllage
		values.put(KEY_EVENTZIP, event.zipcode); // event zipcode
		values.put(KEY_SERVERPKEY, event.serverkey); // event server pkey

		// updating row
		db.update(TABLE_EVENT, values, KEY_EVENTPKEY + "=?",
				new String[] { String.valueOf(event.pkey) });
		db.close();
	}

	/**
	 * 
	 * tblpatienttest table operation
	 */
	public void addPatientTests(PatientTestCollection patienttests) {
		// One ContentValues object is reused. The four header columns are put once, and each loop
		// pass overwrites the six per-test columns before inserting. Each entry of patienttests
		// therefore becomes its own row carrying the shared patientcode, labid, labno and
		// deviceid. isupdated is never put. The inserts are not in a transaction, and a failed
		// insert returns -1 without stopping the loop. Nothing checks for rows already stored for
		// the same patient and test, so a second call duplicates them.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PTPATIENTCODE, patienttests.patientcode); // patient test
																	// patient
																	// code
		values.put(KEY_PTLABID, patienttests.labid); // patient test labid
		values.put(KEY_PTLABNO, patienttests.labno); // patient test labno
		values.put(KEY_PTDEVICEID, patienttests.deviceid); // patient test
															// deviceid
		for (String key : patienttests.patienttests.keySet()) {
			// The map key is used only to fetch the entry. The row content comes entirely from the
			// PatientTestBO.
			PatientTestBO pttest = patienttests.patienttests.get(key);
			values.put(KEY_PTBCODE, pttest.bcode); // patient test bcode
			values.put(KEY_PTTESTCODE, pttest.testcode); // patient test code
			values.put(KEY_PTRATE, pttest.rate); // patient test rate
			values.put(KEY_PTTESTDATE, pttest.testdate); // patient test date
			values.put(KEY_PTTESTVALUE, pttest.testvalue); // patient test
															// values
			values.put(KEY_SERVERPKEY, pttest.serverkey); // patient test server
															// pkey
			db.insert(TABLE_PATIENTTEST, null, values);
		}
		db.close(); // Closing database connection
	}

	// Getting all Tests of specific patient
	public PatientTestCollection getPatientTests(String patientcode) {
		// The collection's patientcode, labid, labno and deviceid are overwritten on every row, so
		// they end up with the last row's values. With no rows they keep their defaults, and
		// patienttests is an empty map, not null.
		PatientTestCollection ptcollection = new PatientTestCollection();
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENTTEST + " WHERE "
				+ KEY_PTPATIENTCODE + " = ?";

		ptcollection.patienttests = new HashMap<String, PatientTestBO>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(patientcode) });
		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				PatientTestBO patienttest = new PatientTestBO();
				patienttest.pkey = cursor.getString(0);
				ptcollection.patientcode = cursor.getString(1);
				ptcollection.labid = cursor.getString(2);
				ptcollection.labno = cursor.getString(3);
				ptcollection.deviceid = cursor.getString(4);
				patienttest.bcode = cursor.getString(5);
				patienttest.testcode = cursor.getString(6);
				patienttest.rate = cursor.getString(7);
				patienttest.testdate = cursor.getString(8);
				patienttest.testvalue = cursor.getString(9);
				patienttest.isupdated = cursor.getInt(10);
				patienttest.serverkey = cursor.getString(11);
				// The entry key is patientcode followed by testcode, e.g. "P7" and "HB" give
				// "P7HB". Duplicate rows for one patient and test collapse to the last one read.
				// Plain concatenation can also merge different pairs, as "P1" plus "23" and "P12"
				// plus "3" both give "P123".
				ptcollection.patienttests.put(ptcollection.patientcode
						+ patienttest.testcode, patienttest);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ptcollection;
	}

	// Getting a specific test of specific patient
	public PatientTestCollection getPatientTests(String patientcode,
			String testcode) {
		// Both codes must match exactly. With duplicate rows the map still ends up with one entry,
		// under patientcode plus testcode.
		PatientTestCollection ptcollection = new PatientTestCollection();
		String selectQuery = "SELECT  * FROM " + TABLE_PATIENTTEST + " WHERE "
				+ KEY_PTPATIENTCODE + " = ? AND "
				+ KEY_PTTESTCODE + " = ?";

		ptcollection.patienttests = new HashMap<String, PatientTestBO>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(patientcode), String.valueOf(testcode) });
		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				PatientTestBO patienttest = new PatientTestBO();
				patienttest.pkey = cursor.getString(0);
				ptcollection.patientcode = cursor.getString(1);
				ptcollection.labid = cursor.getString(2);
				ptcollection.labno = cursor.getString(3);
				ptcollection.deviceid = cursor.getString(4);
				patienttest.bcode = cursor.getString(5);
				patienttest.testcode = cursor.getString(6);
				patienttest.rate = cursor.getString(7);
				patienttest.testdate = cursor.getString(8);
				patienttest.testvalue = cursor.getString(9);
				patienttest.isupdated = cursor.getInt(10);
				patienttest.serverkey = cursor.getString(11);
				ptcollection.patienttests.put(ptcollection.patientcode
						+ patienttest.testcode, patienttest);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ptcollection;
	}

	// Updating date and value of a patient test
	public void updatePatientTests(PatientTestBO pttest) {
		// Only testdate and testvalue change. Rows are selected by testcode and pttest.pcode, not
		// pkey, so every duplicate row for that patient and test gets the same values. The
		// argument array follows the placeholders: testcode first, then pcode.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PTTESTDATE, pttest.testdate);
		values.put(KEY_PTTESTVALUE, pttest.testvalue);

		// updating row
		db.update(TABLE_PATIENTTEST, values, KEY_PTTESTCODE + "=? AND "
				+ KEY_PTPATIENTCODE + "=?", new String[] {
				String.valueOf(pttest.testcode), String.valueOf(pttest.pcode) });
		db.close();
	}

	// Marking a patient test as updated
	public void updatePatientTestsStatus(PatientTestBO pttest) {
		// Writes the text "1" to isupdated, which the getPatientTests readers turn into 1 through
		// getInt. It also records the server key, matching rows by testcode and pcode in the same
		// order as updatePatientTests.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PTISUPDATED, "1");
		values.put(KEY_SERVERPKEY, pttest.serverkey);

		// updating row
		db.update(TABLE_PATIENTTEST, values, KEY_PTTESTCODE + "=? AND "
				+ KEY_PTPATIENTCODE + "=?", new String[] {
				String.valueOf(pttest.testcode), String.valueOf(pttest.pcode) });
		db.close();
	}

	/**
	 * 
	 * tblreport table operation
	 */
	public void addReport(ReportBO report) {
		// Writes every report column except pkey. report.pathologistid goes into the column named
		// REPORT.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_REPORTEVENTID, report.eventid); // report eventid
		values.put(KEY_REPORTISUPDATED, report.isupdated); // report isupdated
		values.put(KEY_REPORTLABID, report.labid); // report labid
		values.put(KEY_REPORTLABNO, report.labno); // report labno
		values.put(KEY_REPORTONDATE, report.ondate); // report ondate
		values.put(KEY_REPORTPATHALOGIST, report.pathologistid); // report
																	// pathalogist
																	// id
		values.put(KEY_REPORTPATIENTCODE, report.patientcode); // report
																// patientcode
		values.put(KEY_SERVERPKEY, report.serverkey); // report server pkey
		// Inserting Row
		db.insert(TABLE_REPORT, null, values);
		db.close(); // Closing database connection
	}

	// Getting all reports
	public HashMap<String, ReportBO> getReport() {
		// All reports keyed by local pkey, with pathologistid read from index 1.
		HashMap<String, ReportBO> reports = new HashMap<String, ReportBO>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_REPORT;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				ReportBO report = new ReportBO();
				report.pkey = cursor.getString(0);
				report.pathologistid = cursor.getString(1);
				report.ondate = cursor.getString(2);
				report.eventid = cursor.getString(3);
				report.labid = cursor.getString(4);
				report.patientcode = cursor.getString(5);
				report.labno = cursor.getString(6);
				report.isupdated = cursor.getString(7);
				report.serverkey = cursor.getString(8);
				reports.put(report.pkey, report);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return reports;
	}

	// Getting single report details
	public ReportBO getReportDetails(String pkey) {
		// Looks up by local pkey and returns null when absent.
		ReportBO report = null;
		String selectQuery = "SELECT  * FROM " + TABLE_REPORT + " WHERE "
				+ KEY_REPORTPKEY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(pkey) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			report = new ReportBO();
			report.pkey = cursor.getString(0);
			report.pathologistid = cursor.getString(1);
			report.ondate = cursor.getString(2);
			report.eventid = cursor.getString(3);
			report.labid = cursor.getString(4);
			report.patientcode = cursor.getString(5);
			report.labno = cursor.getString(6);
			report.isupdated = cursor.getString(7);
			report.serverkey = cursor.getString(8);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return report;
	}

	// Updating single report
	public void updateReport(ReportBO report) {
		// Rewrites all eight non-key columns for the row with report.pkey. Null fields become
		// NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_REPORTEVENTID, report.eventid); // report eventid
		values.put(KEY_REPORTISUPDATED, report.isupdated); // report isupdated
		values.put(KEY_REPORTLABID, report.labid); // report labid
		values.put(KEY_REPORTLABNO, report.labno); // report labno
		values.put(KEY_REPORTONDATE, report.ondate); // report ondate
		values.put(KEY_REPORTPATHALOGIST, report.pathologistid); // report
																	// pathalogist
																	// id
		values.put(KEY_REPORTPATIENTCODE, report.patientcode); // report
																// patientcode
		values.put(KEY_SERVERPKEY, report.serverkey); // report server pkey
		// updating row
		db.update(TABLE_REPORT, values, KEY_REPORTPKEY + "=?",
				new String[] { String.valueOf(report.pkey) });
		db.close();
	}

	/**
	 * Replaces the single address row. The table is empty at the insert, so the new row's pkey is
	 * 1.
	 */
	public void addAddress(AddressBO address) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ADDRESS, address.address); // address
		// Inserting Row
		db.delete(TABLE_ADDRESS, null, null);
		db.insert(TABLE_ADDRESS, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Reads the first row and returns null, not an empty AddressBO, when no address has been
	 * stored.
	 */
	public AddressBO getAddress() {
		AddressBO address = new AddressBO();
		String selectQuery = "SELECT  * FROM " + TABLE_ADDRESS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			address.pkey = cursor.getString(0);
			address.address = cursor.getString(1);
		} else {
			address = null;
		}
		cursor.close();
		db.close();
		return address;
	}

	/**
	 * Replaces the single lab row, which then gets pkey 1 because the table is empty at the
	 * insert. resetTables does not clear this table.
	 */
	public void addLabDetails(LabDetailBO lab) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LABADDRESS, lab.address); // lab address
		values.put(KEY_LABEMAILID, lab.emailid); // lab email id
		values.put(KEY_LABID, lab.labid); // lab id
		values.put(KEY_LABNAME, lab.name); // lab name
		values.put(KEY_LABNO, lab.labno); // lab no
		values.put(KEY_LABPHONE, lab.phone); // lab phone
		values.put(KEY_LABFOOTER, lab.footer); // lab footer
		values.put(KEY_SERVERPKEY, lab.serverkey); // server pkey
		// Inserting Row
		db.delete(TABLE_LAB, null, null);
		db.insert(TABLE_LAB, null, values);
		db.close(); // Closing database connection
	}

	// Updating lab details
	public void updateLabDetails(LabDetailBO lab) {
		// Selects by lab.pkey. After addLabDetails the only row has pkey 1, so a LabDetailBO
		// loaded by getLab carries the right key. One built by hand without a pkey matches
		// nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LABADDRESS, lab.address); // lab address
		values.put(KEY_LABEMAILID, lab.emailid); // lab email id
		values.put(KEY_LABID, lab.labid); // lab id
		values.put(KEY_LABNAME, lab.name); // lab name
		values.put(KEY_LABNO, lab.labno); // lab no
		values.put(KEY_SERVERPKEY, lab.serverkey); // server pkey
		values.put(KEY_LABPHONE, lab.phone); // lab phone
		values.put(KEY_LABFOOTER, lab.footer); // lab footer
		// updating row
		db.update(TABLE_LAB, values, KEY_LABPKEY + "=?",
				new String[] { String.valueOf(lab.pkey) });
		db.close();
	}

	/**
	 * Reads positions 1 to 8 in the table's column order. It returns null when no lab row exists.
	 */
	public LabDetailBO getLab() {
		LabDetailBO lab = new LabDetailBO();
		String selectQuery = "SELECT  * FROM " + TABLE_LAB;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			lab.pkey = cursor.getString(0);
			lab.address = cursor.getString(1);
			lab.emailid = cursor.getString(2);
			lab.labid = cursor.getString(3);
			lab.name = cursor.getString(4);
			lab.labno = cursor.getString(5);
			lab.serverkey = cursor.getString(6);
			lab.footer = cursor.getString(7);
			lab.phone = cursor.getString(8);
		} else {
			lab = null;
		}
		cursor.close();
		db.close();
		return lab;
	}

	/**
	 * Deletes every row for that patient and test code, including duplicates. An exception from
	 * delete is printed and swallowed, and the database is still closed.
	 */
	public void removePatientTests(String patient, String testcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// deleting test
			db.delete(TABLE_PATIENTTEST, KEY_PTPATIENTCODE + "=?" + " AND "
					+ KEY_PTTESTCODE + "=?", new String[] {
					String.valueOf(patient), String.valueOf(testcode) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * Prefix Details
	 */

	// Adding new prefix
	public void addPrefix(String prefix) {
		// Replaces the single prefix row.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PREFIX, prefix); // prefix
		// Inserting Row
		db.delete(TABLE_PREFIX, null, null);
		db.insert(TABLE_PREFIX, null, values);
		db.close(); // Closing database connection
	}

	// Getting the prefix
	public String getPrefix() {
		// Returns the empty string when the table has no row. A stored NULL comes back as null.
		String prefix = "";
		String selectQuery = "SELECT  * FROM " + TABLE_PREFIX ;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			prefix = cursor.getString(1);
		} 
		cursor.close();
		db.close();
		return prefix;
	}

	// Getting the highest patient pkey
	public int getMaxPatientPkey() {
		// An aggregate query returns exactly one row even on an empty table, so the getCount check
		// always passes. On an empty table that row's MAX is NULL. The result is the highest pkey
		// now present, not the highest ever assigned: with rows 1, 2 and 3 it returns 3, and after
		// row 3 is deleted it returns 2.
		int prefix = 0;
		String selectQuery = "SELECT  MAX(" + KEY_PATIENTPKEY + ") FROM "
				+ TABLE_PATIENT;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			prefix = cursor.getInt(0);
		} 
		cursor.close();
		db.close();
		return prefix;
	}

	/**
	 * Max Label table
	 */

	// Adding or replacing the max label
	public void addUpdateMaxLabel(int label) {
		// Replaces the row, so only the latest value is kept. For example, after
		// addUpdateMaxLabel(41), getMaxLabel returns 41.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_MAXLABEL, label); // max label
		// Inserting Row
		db.delete(TABLE_MAX_LABEL, null, null);
		db.insert(TABLE_MAX_LABEL, null, values);
		db.close(); // Closing database connection
	}

	// Resetting Max Label Table
	public void resetMaxLabel() {
		// Equivalent to addUpdateMaxLabel(0). It leaves one row holding 0 rather than an empty
		// table, and getMaxLabel returns 0 in both cases.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_MAXLABEL, 0); // max label
		db.delete(TABLE_MAX_LABEL, null, null);
		db.insert(TABLE_MAX_LABEL, null, values);
		db.close(); // Closing database connection
	}

	// Getting the max label
	public int getMaxLabel() {
		// Reads column 1 of the first row and returns 0 when the table is empty.
		int label = 0;
		String selectQuery = "SELECT  * FROM " + TABLE_MAX_LABEL ;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			label = cursor.getInt(1);
		} 
		cursor.close();
		db.close();
		return label;
	}

	/**
	 * tblrole
	 **/
	public void addUpdateRole(RoleBO role) {
		// Deleting by email before inserting keeps one row per email. The replacement row takes a
		// new pkey, max plus one, so a role's pkey changes on every update. For example, with
		// pkeys 1 and 2 present, updating the first email's role leaves pkeys 2 and 3.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ROLEEMAIL, role.email); // role email
		values.put(KEY_ROLEROLE, role.role); // role
		// Inserting Row
		db.delete(TABLE_ROLEACCESS, KEY_ROLEEMAIL + "=?",
				new String[] { String.valueOf(role.email) });
		db.insert(TABLE_ROLEACCESS, null, values);
		db.close(); // Closing database connection
	}

	// Getting the role of an email
	public RoleBO getRole(String email) {
		// Matches on the email column by exact text. With no match it returns a RoleBO whose
		// fields keep their defaults rather than null.
		RoleBO role = new RoleBO();
		String selectQuery = "SELECT  * FROM " + TABLE_ROLEACCESS + " Where email = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(email) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			role.pkey = cursor.getString(0);
			role.email = cursor.getString(1);
			role.role = cursor.getString(2);
		} 
		cursor.close();
		db.close();
		return role;
	}

	/**
	 * All roles keyed by local pkey, not by email. Because addUpdateRole reassigns pkeys, keys
	 * from an earlier call may not match a later one.
	 */
	public HashMap<String,RoleBO> getRoles(){
		HashMap<String,RoleBO> rolelist = new HashMap<String, RoleBO>();
		String selectQuery = "SELECT  * FROM " + TABLE_ROLEACCESS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				RoleBO role = new RoleBO();
				role.pkey = cursor.getString(0);
				role.email = cursor.getString(1);
				role.role = cursor.getString(2);
				rolelist.put(role.pkey,role);
			} while (cursor.moveToNext());
		} 
		cursor.close();
		db.close();
		return rolelist;
	}
}
