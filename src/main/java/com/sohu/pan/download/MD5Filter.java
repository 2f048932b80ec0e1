/*
 * Computes an MD5 hex string for a file. Files under 4 MiB are hashed in full as a stream. Larger
 * files get a sampled digest built from 512 blocks of 8 KiB: 511 are read at evenly spaced offsets
 * and the last is the file's final 8 KiB. Both paths return an empty string for a null file or a
 * read error, after logging the message. A helper writes a test file made of alternating 8 KiB
 * runs of two bytes.
 */
package com.sohu.pan.download;

import com.sohu.pan.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Filter {

    /**
     * 当文件的大小大于4M的时候采用分段计算的模式(分为512段)，否则直接采用传统的方式
     */
    public static Long SPLIT_BLOCK_SIZE_4MB = 4L * 1024 * 1024;
    /**
     * This constant and the block size set the sample layout for large files, so changing either
     * gives different digests for the same file.
     */
    public static int splitBlockNum = 512;
    public static int BLOCK_SIZE_8KB = 8 * 1024;

    // 获取文件md5
    public static String getMD5ByFile(File mFile) {
        // The test is a strict less-than, so a file of exactly 4,194,304 bytes goes to the sampled
        // path.
        return (mFile.length() < SPLIT_BLOCK_SIZE_4MB) ? caculateWholeFile(mFile) : quickCaculate(mFile);
    }

    // 分析计算md5
    public static String caculateWholeFile(File file) {

        // The stream is kept outside the try so the finally block can close it whether hashing
        // succeeds or throws.
        FileInputStream fis = null;

        String md5 = "";

        if (file == null) {
            return md5;
        }
        try {
            fis = new FileInputStream(file);

            md5 = DigestUtils.md5Hex(fis)
                    .toLowerCase();
        } catch (IOException e) {
            Log.i("MD5Filter", e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    // 分析计算md5
    public static String quickCaculate(File file) {
        RandomAccessFile raf = null;
        // The capacity is 512 × 8192 = 4,194,304 bytes: exactly 511 strided blocks plus the tail
        // block, so the whole array is filled before it is hashed.
        ByteBuffer byteBuffer = ByteBuffer.allocate(splitBlockNum * BLOCK_SIZE_8KB);
        String md5 = "";
        if (file == null) {
            return md5;
        }
        try {
            raf = new RandomAccessFile(file, "r");
            System.out.println("文件大小：" + file.length());
            // Stride example: a 5,000,000-byte file gives range 9765, so block i starts at i ×
            // 9765. At or above 4 MiB the stride is at least 8192, so strided blocks never
            // overlap.
            long range = (long) Math.floor(((double) file.length() / splitBlockNum));
            byte[] tempByte = new byte[BLOCK_SIZE_8KB];
            for (int i = 0; i < splitBlockNum - 1; ++i) {
                raf.seek(i * range);
                // readFully throws EOFException when fewer than 8192 bytes remain. This is caught
                // as an IOException, so calling this directly on a short file returns "".
                raf.readFully(tempByte);
                byteBuffer.put(tempByte);
            }
            // The final block always covers the last 8192 bytes, so changes in the tail past the
            // last strided sample still change the digest.
            raf.seek(raf.length() - BLOCK_SIZE_8KB);
            raf.readFully(tempByte);
            byteBuffer.put(tempByte);

            md5 = DigestUtils.md5Hex(byteBuffer.array())
                    .toLowerCase();

        } catch (FileNotFoundException e) {
            Log.i("MD5Filter", e.getMessage());
        } catch (IOException e) {
            Log.i("MD5Filter", e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ((Buffer) byteBuffer).clear();
        }
        return md5;
    }

    /**
     * Writes 128,000,000 / 16,384 = 7,812 rounds, each of 8,192 'e' bytes followed by 8,192 'D'
     * bytes, for 127,991,808 bytes in total, to a fixed path. It then prints the round count.
     */
    public static void genTestFile() {
        byte[] byte1 = "e".getBytes();
        byte[] byte2 = "D".getBytes();
        System.out.println(byte1.length);
        long testFileSize = 125L * 1024 * 1000;
        try {
            int cur = 0;
            FileOutputStream fos = new FileOutputStream("E:\\sbox2.0\\testMD5.txt");
            for (; cur < testFileSize / (BLOCK_SIZE_8KB * 2); ++cur) {
                for (int m = 0; m < BLOCK_SIZE_8KB; ++m) {
                    fos.write(byte1);
                    fos.flush();
                }
                for (int m = 0; m < BLOCK_SIZE_8KB; ++m) {
                    fos.write(byte2);
                    fos.flush();
                }
            }
            System.out.println(cur);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry point only generates the test file and computes no digest.
     */
    public static void main(String[] s) {
        genTestFile();
    }

}
