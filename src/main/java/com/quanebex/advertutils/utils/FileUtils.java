/*
 * Deletes entries inside a directory without recursing; the results of delete are ignored, so a
 * non-empty subdirectory stays. Each method needs an existing directory, because listFiles returns
 * null otherwise and the loop throws NullPointerException.
 */
package com.quanebex.advertutils.utils;

import java.io.File;

public class FileUtils {
    public static void removeFiles(String dirStr){
        File dir = new File(dirStr);
        File[] subFile = dir.listFiles();

        for (File file :subFile){
            if (dir.isDirectory()){
                File[] files = dir.listFiles();
                for(File temp :files){
                    System.out.println(dir+"/"+temp.getName());
                    // Only names with no underscore are deleted: "ab.mp4" goes, "a_b.mp4" stays.
                    if (temp.getName().indexOf("_") == -1){
                        temp.delete();
                    }
                }
            }else file.delete();
        }
    }
    public static void removeAllFile(String path){

        File dir = new File(path);
        File[] subFile = dir.listFiles();

        for (File file :subFile) file.delete();
    }
    public static void removeAllFile(File dir){

        File[] files = dir.listFiles();
        for (File subFile : files) {
            subFile.delete();
        }
    }
}
