/*
 * Gives access to a region database bundled as a raw resource. The constructor copies the resource
 * into the app's databases directory on first use and opens it, and each query reads the Region
 * table by level and parent id. The handle is opened once per instance and shared by every query
 * method and by the no-argument openDatabase, so after closeDatabase no query can run. Levels 1 to
 * 3 return CityInfo lists built from the same four columns, while level 4 only prints names.
 */
package com.cn.jaldevia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cn.jaldevia.bean.CityInfo;
import com.szhighmall.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Bytes read per chunk while copying the resource; each copy allocates one buffer of this
     * size.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String DB_NAME = "region.db"; // 保存的数据库文件名
    public static final String PACKAGE_NAME = "com.szhighmall.app"; // 应用的包名
    /**
     * Built from Environment.getDataDirectory, the package name and "/databases". Both the copy
     * and the open use DB_PATH plus "/" plus DB_NAME.
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME + "/databases"; // 在手机里存放数据库的位置
    SQLiteDatabase db;

    private Context context;

    public DBManager(Context context) {
        this.context = context;
        // Opened once per instance. If copying or opening fails the constructor throws, so no
        // manager without a database is left for the caller to keep.
        db = openDatabase(DB_PATH + "/" +DB_NAME);
    }




     /**
      * Returns the handle opened in the constructor rather than a new one, so closing it through
      * this reference also closes it for this manager.
      */
     public SQLiteDatabase openDatabase()
    {
        return db;
    }

    /**
     * 	把省市区数据库文件拷贝进/data/data/包名/databases目录内
     * @param dbfile
     * 	这里数据库名为: region.db
     */
    private SQLiteDatabase openDatabase(String dbfile){
        try {
            // Copies only when the file is absent, so an existing file is kept and is never
            // replaced by the bundled resource.
            if (!(new File(dbfile).exists())){//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                InputStream is = this.context.getResources().openRawResource(R.raw.region); //欲导入的数据库
                // Creates the databases directory if it is missing, because FileOutputStream does
                // not create parent directories.
                new File(dbfile).getParentFile().mkdirs();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(dbfile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count = 0;
                    // read returns -1 at end of stream, and for a non-empty buffer it blocks until
                    // at least one byte arrives, so the > 0 test ends the loop only at the end of
                    // the resource.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    // Cleared only after a full copy and close. The finally block therefore closes
                    // and deletes the file only when the copy failed, leaving no partial database
                    // for the exists check to accept on the next run.
                    fos = null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                        new File(dbfile).delete();
                    }
                    // Runs on both the success and the failure path, closing the resource stream.
                    is.close();
                }
            }
            return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Wraps the checked IOException and any other failure in an unchecked exception, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }

    }
    public void closeDatabase() {
        this.db.close();
    }
    /**
     * 查询省份
     */
    public List<CityInfo> getProvincelist() {
        // Skips column 0 of select * and reads columns 1 to 4 as code, parent id, name and level,
        // so this depends on the Region table's column order. No matching rows gives an empty
        // list.
        Cursor cursor = db.rawQuery("select * from Region where" + " Level='1'", null);
        List<CityInfo> list=new ArrayList<CityInfo>();
        while (cursor.moveToNext()) {
            CityInfo cinfo=new CityInfo();
            cinfo.setCode(cursor.getInt(1));
            cinfo.setParentID(cursor.getInt(2));
            cinfo.setName(cursor.getString(3));
            cinfo.setLevel(cursor.getString(4));
            list.add(cinfo);
        }

        return list;
    }

    /**
     * 查询市
     * @param Id 省份代码
     */
    public List<CityInfo> getCitylist(int Id) {
        // Selects the level-2 rows whose ParentId equals Id; for example, Id 11 makes the
        // condition ParentId='11'.
        Cursor cursor = db.rawQuery("select * from Region where   "+ " Level='2' and ParentId='"+Id+"'", null);
        List<CityInfo> list=new ArrayList<CityInfo>();
        while (cursor.moveToNext()) {
            CityInfo cinfo=new CityInfo();
            cinfo.setCode(cursor.getInt(1));
            cinfo.setParentID(cursor.getInt(2));
            cinfo.setName(cursor.getString(3));
            cinfo.setLevel(cursor.getString(4));
            list.add(cinfo);
        }

        return list;
    }


    /**
     * 查询区域 县城
     */
    public List<CityInfo>getArealist(int code) {
        // Same query and column mapping as getCitylist, but for level 3, with code as the parent.
        Cursor cursor = db.rawQuery("select * from Region where   "+ " Level='3' and ParentId='"+code+"'", null);
        List<CityInfo> list=new ArrayList<CityInfo>();
        while (cursor.moveToNext()) {
            CityInfo cinfo=new CityInfo();
            cinfo.setCode(cursor.getInt(1));
            cinfo.setParentID(cursor.getInt(2));
            cinfo.setName(cursor.getString(3));
            cinfo.setLevel(cursor.getString(4));
            list.add(cinfo);
        }

        return list;
    }


    /**
     * 查询街道 乡村，并打印名称
     */
    public void getStreetlist(int code) {

        // Returns nothing; each level-4 name under code is written to standard output.
        Cursor cursor = db.rawQuery("select * from Region where   "+ " Level='4' and ParentId='"+code+"'", null);
        while (cursor.moveToNext())
        {
            String name =cursor.getString(3);
            System.out.println(name);
        }
    }
}
