/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and files, and compares a
 * file's digest to an expected value. All three hash methods share one MessageDigest and take a
 * lock around its use, because the digest keeps state between update and digest calls. Any failure
 * is printed and yields null rather than an exception.
 */
package com.telralia.library.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description: md5工具类
 */
public class Md5Util {

    private static MessageDigest md5 = null;
    /**
     * Guards md5; lockInterruptibly means a thread interrupted while waiting gets an exception,
     * which the catch turns into a null result.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5(String info) {
        if (info == null) {
            return null;
        }
        String mm = null;
        try {
            reentrantLock.lockInterruptibly();
            // digest() below also resets md5, so the next caller starts from an empty state.
            md5.update(info.getBytes("UTF-8"));
            mm = bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The check is needed because an interrupted lockInterruptibly leaves the lock
                // unheld, and unlocking it then would throw.
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mm;
    }

    public static String getMd5(byte[] source) {
        if (source == null) {
            return null;
        }
        String mm = null;
        try {
            reentrantLock.lockInterruptibly();
            md5.update(source);
            mm = bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mm;
    }

    /**
     * 生成文件的md5
     *
     * @return 32位md5
     */
    public static String getMd5(File file) {
        String mm = null;
        try {
            reentrantLock.lockInterruptibly();
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                int len = 0;
                // The file is read in chunks of 10 MiB (10,485,760 bytes), using a buffer
                // allocated anew on each call.
                byte buffer[] = new byte[1024 * 1024 * 10];
                while ((len = in.read(buffer)) != -1) {
                    md5.update(buffer, 0, len);
                }
                mm = bufferToHex(md5.digest());
            } finally {
                // A read error leaves bytes in the shared digest that the next hash must not see.
                md5.reset();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mm;
    }

    /**
     * 检测文件的MD5 是否合法
     *
     * @param md5  为空时返回false
     */
    public static boolean checkMd5(File file, String md5) {
        if (md5 == null) {
            return false;
        }
        // A failed file hash returns null, which equalsIgnoreCase treats as a mismatch, so an
        // unreadable file also gives false.
        return md5.equalsIgnoreCase(getMd5(file));
    }

    private static String bufferToHex(byte bytes[]) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Bytes below 0x10 give one hex digit, so a leading zero is added: byte 0x0a becomes
            // "0a", which keeps 16 digest bytes at 32 characters.
            if (Integer.toHexString((0x000000ff & bytes[i])).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0x000000ff & bytes[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0x000000ff & bytes[i]));
            }
        }
        return md5StrBuff.toString().toLowerCase();
    }

}
