package com.rentebex.fabo.base.utils

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.Comparator

object FolderUtils {

    // Deletes children before their parents by walking the tree in reverse order
    fun deleteFolder(folder: String) {
        // A missing folder is a no-op. Errors are printed, not thrown, and a failed delete of a
        // single file is skipped silently.
        if (Files.exists(Paths.get(folder))) {
            try {
                // In reverse path order "a/b/c" comes before "a/b", so each directory is empty by
                // the time it is deleted.
                Files.walk(Paths.get(folder)).use { walk ->
                    walk.sorted(Comparator.reverseOrder())
                        .map { it.toFile() }
                        .forEach { it.delete() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies recursively and overwrites files that already exist. Files found only in the
     * destination are kept.
     */
    fun copyFolder(sourceFolder: File, destinationFolder: File) {
        // Check if sourceFolder is a directory or file
        // If sourceFolder is file; then copy the file directly to new location
        if (sourceFolder.isDirectory()) {
            // Verify if destinationFolder is already present; If not then create it
            if (!destinationFolder.exists()) {
                // mkdir creates one level only, so the destination's parent must already exist.
                destinationFolder.mkdir()
                println("Directory created :: $destinationFolder")
            }

            // Get all files from source directory
            val files = sourceFolder.list()!!

            // Iterate over all files and copy them to destinationFolder one by one
            for (file in files) {
                val srcFile = File(sourceFolder, file)
                val destFile = File(destinationFolder, file)

                // Recursive function call
                copyFolder(srcFile, destFile)
            }
        } else {
            // Copy the file content from one place to another
            Files.copy(sourceFolder.toPath(), destinationFolder.toPath(), StandardCopyOption.REPLACE_EXISTING)
            println("File copied :: $destinationFolder")
        }
    }

}
