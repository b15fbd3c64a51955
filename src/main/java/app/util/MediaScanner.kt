/*
 * Lists every image path in external MediaStore, newest first, and groups those paths by parent
 * folder. scanFolders runs the query, then passes the flat list to groupByParent, which returns
 * one list per folder.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class MediaScanner {

    companion object {

        /**
         * Each group keeps the input order, so its paths stay newest first. Group order follows
         * HashMap iteration and is unspecified. A path with no parent is grouped under the null
         * key, which HashMap accepts.
         */
        private fun groupByParent(paths: ArrayList<String>)
                : ArrayList<ArrayList<String>> {

            val copy = paths.toList()
            val result = ArrayList<ArrayList<String>>()
            val resultMap = HashMap<String, ArrayList<String>>()
            for (path in copy) {
                val parentPath = File(path).parent
                if (resultMap.containsKey(parentPath)) {
                    val group = resultMap[parentPath]
                    group?.add(path)
                } else {
                    val list = ArrayList<String>()
                    list.add(path)
                    resultMap[parentPath] = list
                }
            }
            for ((_, value) in resultMap.entries) {
                result.add(value)
            }
            return result
        }

        private fun queryImagePaths(context: Context): ArrayList<String> {
            var cursor: Cursor? = null
            try {
                val imagePaths = ArrayList<String>()
                val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // Results are sorted by DATE_ADDED descending, and a null cursor returns the empty
                // list. Only the DATA column, the file path, is collected.
                cursor = context.contentResolver.query(imageUri,
                        arrayOf(
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE,
                                MediaStore.Images.Media.DATE_ADDED
                        ),
                        null,
                        null,
                        MediaStore.Images.Media.DATE_ADDED + " desc")
                        ?: return imagePaths
                Logger.log("")
                if (cursor.count != 0) {
                    while (cursor.moveToNext()) {
                        imagePaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)))
                    }
                }
                return imagePaths
            } finally {
                // Closes the cursor on every exit, including when reading from it throws.
                cursor?.close()
            }
        }

        /**
         * Both the query and the grouping run on the calling thread.
         */
        fun scanFolders(context: Context): ArrayList<ArrayList<String>> {
            val paths = queryImagePaths(context)
            Logger.log("")
            return groupByParent(paths)
        }
    }
}
