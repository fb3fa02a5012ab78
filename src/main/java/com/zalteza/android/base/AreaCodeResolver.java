/*
 * Maps a phone number string to a region name, or to an empty string when nothing matches.
 * getAreaName cleans the number with normalizePhone and then picks a numeric key by prefix. Hong
 * Kong, Macau and Taiwan codes are answered directly, while area codes and the first seven digits
 * of other numbers go to findAreaByPrefix. That method binary-searches fixed-size range records in
 * the areacode.so asset and reads the matching name entry. Every lookup reopens the asset, so the
 * only state kept is the Context and the parser set at construction.
 */
package com.zalteza.android.base;

import android.content.Context;

import com.sqdh.tools.BinaryReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class AreaCodeResolver implements AreaCodeSource {

    private Context context;
    private org.a.b.a_2 phoneParser = new org.a.b.b_2();

    public AreaCodeResolver(Context context) {
        this.context = context;
    }

    // 在areacode.so中二分查找号码段对应的地区名称
    private String findAreaByPrefix(int numberPrefix) {

        String areaName = "";
        try {
            // Asset layout used below: an 8-byte header skipped by every seek, then recordCount
            // records of 6 bytes (three shorts), then 28-byte GB2312 name entries addressed by
            // index. The search works only if records are ordered by rangeStart and do not
            // overlap.
            int recordCount = BinaryReader.readRecordCount(context.getAssets().open("areacode.so"));
            int left = 0;
            int right = recordCount - 1;
            while (left <= right) {
                int middle = (left + right) / 2;

                // A fresh stream is opened for each probe because skip counts from the start of
                // the asset; for middle=10 it skips 8 + 60 = 68 bytes to reach the eleventh
                // record.
                InputStream recordIn = context.getAssets().open("areacode.so");
                recordIn.skip(8 + middle * 6);
                int startHigh = BinaryReader.readShort(recordIn);
                int startLowAndSpan = BinaryReader.readShort(recordIn);
                int nameIndex = BinaryReader.readShort(recordIn);
                recordIn.close();
                // A record covers rangeStart to rangeEnd. For example, startHigh=1390 and
                // startLowAndSpan=512 give rangeStart=139012 and rangeEnd=139017.
                int rangeStart = (startHigh * 100) + startLowAndSpan % 100;
                int rangeEnd = rangeStart + (startLowAndSpan / 100);

                if (numberPrefix < rangeStart) {
                    right = middle - 1;
                } else if (numberPrefix > rangeEnd) {
                    left = middle + 1;
                } else {
                    InputStream nameIn = context.getAssets().open("areacode.so");
                    // Name entries start after the whole record table; with 1000 records and
                    // nameIndex 3 the skip is 8 + 6000 + 84 = 6092 bytes. trim strips the spaces
                    // and NUL bytes that fill the fixed slot.
                    nameIn.skip(8 + 6 * recordCount + nameIndex * 28);
                    byte[] nameBytes = new byte[28];
                    nameIn.read(nameBytes);
                    areaName = new String(nameBytes, "gb2312").trim();
                    nameIn.close();
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return areaName;
    }

    @Override
    public String getAreaName(String phoneNumber) {
        String area = "";
        // 分析电话号码归属地，无法识别的号码返回空串。
        try {
            // A rejected number comes back as an empty string, which fails every startsWith test
            // and the length test in the mobile branch, so the result stays empty.
            String phone = normalizePhone(phoneNumber);
            // 以0开头的电话处理
            if (phone.startsWith("0")) {
                if (phone.startsWith("00")) {
                    // 海外或港澳台电话的区域处理（只能判断香港、澳门、台湾）
                    if (phone.length() >= 5) {
                        String prefix = phone.substring(0, 5);
                        if (prefix.equals("00852")) {
                            area = "中国香港";
                        } else if (prefix.equals("00853")) {
                            area = "中国澳门";
                        } else if (prefix.equals("00886")) {
                            area = "中国台湾";
                        }
                    }
                } else if (phone.startsWith("010") || phone.startsWith("02")) {
                    // 两位区号（010、02x）的处理
                    area = findAreaByPrefix((short) Integer.parseInt(phone.substring(1,
                            3)));
                } else if (phone.startsWith("03") || phone.startsWith("07")
                        || phone.startsWith("05") || phone.startsWith("06")
                        || phone.startsWith("04") || phone.startsWith("08")
                        || phone.startsWith("09")) {
                    // 三位区号的处理
                    area = findAreaByPrefix((short) Integer.parseInt(phone.substring(1,
                            4)));
                } else {
                    // 其他区域座机的处理
                    if (phone.length() >= 7) {
                        area = findAreaByPrefix(Integer.valueOf(phone.substring(1, 8))
                                .intValue());
                    }
                }
            } else {
                // 国内手机号码的区域处理
                if (phone.length() >= 7) {
                    // 去除IP拨号前缀
                    if (phone.startsWith("17909") || phone.startsWith("17951")
                            || phone.startsWith("17911") || phone.startsWith("12593")) {
                        // Removes one five-digit dialing prefix, so 1795113912345678 becomes
                        // 13912345678 and its key is 1391234.
                        phone = phone.substring(5);
                    }
                    area = findAreaByPrefix(Integer.valueOf(phone.substring(0, 7))
                            .intValue());
                }
            }
        } catch (DataFormatException e) {
            // "PhoneNumber is null or phone's length less than 3!"
            e.printStackTrace();
        } catch (Throwable e) {
            // Other Exception
        }
        // A DataFormatException from normalizePhone and any other throwable, such as a parse
        // failure on non-digit text, end with area still empty.
        return area;
    }

    /**
     * 去掉连字符、加号、86国家码和12593、17951、17909、17911前缀。<br/>
     * 0开头且其余全为1-9的号码须为8到12位，1开头的号码须为13、14、15、18开头的11位数字，否则返回空串。
     */
    private String normalizePhone(String phoneNumber)
            throws DataFormatException {
        String phone = phoneParser.a(phoneNumber);
        if (phone == null || phone.length() < 3) {
            throw new DataFormatException("PhoneNumber is null or phone's length less than 3!");
        }
        phone = phone.replace("-", "");
        phone = phone.replace("+", "");
        // Checked again because removing '-' and '+' can shorten the text, e.g. "+-1" becomes "1".
        if (phone.length() < 3) {
            throw new DataFormatException("phone is null or phone's length less than 3!");
        }
        if (phone.matches("^86.*")) {
            // The country code goes before the prefix strip, so 8613912345678 becomes 13912345678.
            phone = phone.substring("86".length());
        }
        if (phone.matches("^12593.*|17951.*|17909.*|17911.*")) {
            phone = phone.substring("12593".length());
        }
        // Only a 0 followed solely by digits 1-9 gets the length check; a number containing
        // another 0, such as 02087654301, skips both branches and is returned unchanged.
        if (phone.matches("^(0){1}[1-9]*$")) {
            // 中国电话的格式处理
            if (!phone.matches("[0-9]{8,12}")) {
                phone = "";
            }
        } else if (phone.startsWith("1")) {
            if (phone.matches("^13.*|14.*|15.*|18.*")) {
                if (!phone.matches("[0-9]{11}")) {
                    phone = "";
                }
            } else {
                phone = "";
            }
        }
        return phone;
    }

}
