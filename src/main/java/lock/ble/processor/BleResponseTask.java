/*
 * Parses one notification from the lock and turns it into state changes, follow-up writes or
 * callbacks on the shared BleDataProcessor. The first four bytes form a header whose api id picks
 * the branch, and shorter packets are dropped. Simple command acknowledgements go to
 * notifyOperationResult. Login, user list, add-user, unlock-record, fingerprint and
 * fingerprint-list responses are decoded field by field at fixed offsets. Login failures and short
 * login packets post a LockDisconnectTask to the main handler, and an incomplete user list
 * triggers a request for the next page through writeBleData.
 */
package lock.ble.processor;

import app.ble.protocol.AesCrypt;
import app.ble.protocol.MainHandler;
import app.ble.protocol.PacketEncoder;

import android.text.TextUtils;

import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.interf.CmdAddFingerprintResultCallback;
import com.callatro.el_lock_sdk.interf.CmdGetUsersResultCallback;
import com.callatro.el_lock_sdk.model.BleFingerprintInfo;
import com.callatro.el_lock_sdk.model.BleFingerprintListInfo;
import com.callatro.el_lock_sdk.model.BleHeadInfo;
import com.callatro.el_lock_sdk.model.BleLoginInfo;
import com.callatro.el_lock_sdk.model.BleUnlockRecordInfo;
import com.callatro.el_lock_sdk.model.BleUnlockRecordListInfo;
import com.callatro.el_lock_sdk.model.BleUserInfo;
import com.callatro.el_lock_sdk.model.BleUserListInfo;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

/**
 * Title: BleResponseTask
 * <p>
 * Description: 处理蓝牙设备端返回的数据
 * </p>
 */
public class BleResponseTask implements Runnable{
    /**
     * Shared processor whose callbacks and paging fields this task reads and updates.
     */
    public final BleDataProcessor processor;
    /**
     * Raw notification bytes; every offset below indexes into this array.
     */
    public final byte[] data;

    public BleResponseTask(BleDataProcessor processor, byte[] data) {
        this.processor = processor;
        this.data = data;
    }


    @Override
    public void run() {
        String realData = AesCrypt.bytesToHexString(data,",");
        // 日志内容只拼接不输出，仅保留标签检查
        String message = "BleDataProcessoronBleCharacteristicChanged--realData:" + realData;
        TextUtils.isEmpty("BleDataProcessor");

        // A header needs four bytes, so a shorter or null packet is ignored without any callback.
        if (data == null || data.length < 4) {
            return;
        }

        // Bytes 0-1 and 2-3 are the same two shorts that the login and list branches read again as
        // length and sequence.
        byte[] type = new byte[2];
        System.arraycopy(data,0,type, 0,type.length);

        byte[] sn = new byte[2];
        System.arraycopy(data,2,sn, 0,sn.length);

        // The header is built from bytes 0-1 and 2-3; its api id selects the handler below, and
        // unknown ids fall through to default.
        BleHeadInfo bleHeadInfo = new BleHeadInfo(AesCrypt.bytesToShort(type,0), AesCrypt.bytesToShort(sn,0));
        switch (bleHeadInfo.getApiId()) {
            case 0x01: {//锁登录信息
                // Login needs at least 18 bytes of fixed fields; a shorter packet disconnects the
                // lock instead of being parsed.
                if (data.length < 18) {
                    // The disconnect is posted rather than run here, and LockDisconnectTask does
                    // nothing when the manager has no lock device.
                    MainHandler.getInstance().post(new LockDisconnectTask(processor.lockManager));
                    break;
                }
                byte[] lengthBytes = new byte[2];
                System.arraycopy(data, 0, lengthBytes, 0, 2);
                byte[] snBytes = new byte[2];
                System.arraycopy(data, 2, snBytes, 0, 2);
                byte[] bytesAt4 = new byte[4];
                System.arraycopy(data, 4, bytesAt4, 0, 4);
                byte[] versionBytes = new byte[4];
                System.arraycopy(data, 8, versionBytes, 0, 4);
                // The protocol version from bytes 8-11 decides which optional trailing fields
                // exist.
                int version = AesCrypt.bytesToIntAt(versionBytes, 0);
                byte[] bytesAt12 = new byte[4];
                System.arraycopy(data, 12, bytesAt12, 0, 4);
                byte value16 = data[16];
                byte value17 = data[17];
                // 以下字段按协议版本依次追加
                byte flag18;
                byte value19;
                // Each optional pair needs both the version and enough bytes, and its value byte
                // is used only when its flag is 1, otherwise 0. For example, version 3 with 22
                // bytes reads the flags at 18 and 20, while bytes 22-25 stay 0.
                if (version >= 2 && data.length >= 20) {
                    flag18 = data[18];
                    if (flag18 == 1) {
                        value19 = data[19];
                    } else {
                        value19 = 0;
                    }
                } else {
                    flag18 = 0;
                    value19 = 0;
                }
                byte flag20;
                byte value21;
                if (version >= 3 && data.length >= 22) {
                    flag20 = data[20];
                    if (flag20 == 1) {
                        value21 = data[21];
                    } else {
                        value21 = 0;
                    }
                } else {
                    flag20 = 0;
                    value21 = 0;
                }
                byte flag22;
                byte value23;
                if (version >= 4 && data.length >= 24) {
                    flag22 = data[22];
                    if (flag22 == 1) {
                        value23 = data[23];
                    } else {
                        value23 = 0;
                    }
                } else {
                    flag22 = 0;
                    value23 = 0;
                }
                byte value25;
                byte value24;
                // Bytes 24 and 25 have no flag and are taken as they are once version 5 and 26
                // bytes are present.
                if (version >= 5 && data.length >= 26) {
                    value24 = data[24];
                    value25 = data[25];
                } else {
                    value24 = 0;
                    value25 = 0;
                }
                // All fixed and optional fields go into BleLoginInfo in wire order.
                BleLoginInfo info = new BleLoginInfo(AesCrypt.bytesToShort(lengthBytes, 0), AesCrypt.bytesToShort(snBytes, 0),
                        bytesAt4, version, bytesAt12, value16, value17, flag18, value19, flag20, value21,
                        flag22, value23, value24, value25);
                // State 0 means the login was accepted; any other state disconnects.
                if (info.getState() == 0) {
                    int loginToken = -1;
                    try {
                        // The token is the first four bytes of the encrypted random value,
                        // converted to an int.
                        byte[] encrypted = AesCrypt.encrypt(info.getRandom());
                        byte[] head = new byte[4];
                        System.arraycopy(encrypted, 0, head, 0, 4);
                        loginToken = AesCrypt.bytesToInt(head);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                    ElBleLockManager manager = processor.lockManager;
                    String loginMessage = "ElBleLockManager--onLockLoginSuccess: mBleLoginInfo : " + info.toString();
                    TextUtils.isEmpty("ElBleLockManager");
                    // Stores the parsed info, the logged-in flag and the token on the manager for
                    // later commands.
                    manager.bleLoginInfo = info;
                    manager.loggedIn = true;
                    manager.loginToken = loginToken;
                    break;
                }
                ElBleLockManager manager = processor.lockManager;
                TextUtils.isEmpty("ElBleLockManager");
                // The disconnect is posted to the main handler rather than run here.
                MainHandler.getInstance().post(new LockDisconnectTask(manager));
                break;
            }
            // Plain acknowledgements: the operation callback gets true only when byte 4 is 0.
            case 0x03:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x04:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x05:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x06: {//用户列表
                // A non-zero status in byte 4, or a packet of four bytes or fewer, ends here with
                // no callback and no next-page request.
                if (data.length > 4 && data[4] == 0) {
                    byte[] lengthBytes = new byte[2];
                    System.arraycopy(data, 0, lengthBytes, 0, 2);
                    short length = AesCrypt.bytesToShort(lengthBytes, 0);
                    BleUserListInfo info;
                    // The length field counts every byte after itself, so it must equal
                    // data.length - 2. A mismatch, or fewer than 16 header bytes, yields a default
                    // list info instead of parsed records.
                    if (length + 2 != data.length || data.length < 16) {
                        info = new BleUserListInfo();
                    } else {
                        byte[] snBytes = new byte[2];
                        System.arraycopy(data, 2, snBytes, 0, 2);
                        byte state = data[4];
                        byte value5 = data[5];
                        byte[] countBytes = new byte[2];
                        System.arraycopy(data, 6, countBytes, 0, 2);
                        // The user count from bytes 6-7 bounds how many 24-byte records are read
                        // from offset 16.
                        short userCount = AesCrypt.bytesToShort(countBytes, 0);
                        byte[] bytesAt8 = new byte[2];
                        System.arraycopy(data, 8, bytesAt8, 0, 2);
                        byte[] bytesAt10 = new byte[2];
                        System.arraycopy(data, 10, bytesAt10, 0, 2);
                        byte[] bytesAt12 = new byte[2];
                        System.arraycopy(data, 12, bytesAt12, 0, 2);
                        byte[] bytesAt14 = new byte[2];
                        System.arraycopy(data, 14, bytesAt14, 0, 2);
                        ArrayList<BleUserInfo> list = new ArrayList<>();
                        int offset = 16;
                        for (int n = 0; n < userCount; n++) {
                            // A record is read only if all 24 of its bytes fit; otherwise offset
                            // stays put, so this record and every later one are skipped. For
                            // example, two users need 16 + 48 = 64 bytes and a length field of 62.
                            if (offset + 24 <= data.length) {
                                byte[] idBytes = new byte[2];
                                System.arraycopy(data, offset, idBytes, 0, 2);
                                offset += 2;
                                // Each record holds an id (2 bytes), a type (1), a flag (1) and a
                                // 20-byte UTF-8 name, with leading and trailing spaces and control
                                // characters trimmed.
                                byte userType = data[offset];
                                int flagPos = offset + 1;
                                byte userFlag = data[flagPos];
                                int nameStart = flagPos + 1;
                                byte[] nameBytes = new byte[20];
                                System.arraycopy(data, nameStart, nameBytes, 0, 20);
                                offset = nameStart + 20;
                                try {
                                    list.add(new BleUserInfo(AesCrypt.bytesToShort(idBytes, 0), userType,
                                            new String(nameBytes, "UTF-8").trim(), "", userFlag));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The header shorts at 8, 10, 12 and 14 are passed in wire order along
                        // with the parsed records.
                        info = new BleUserListInfo(length, AesCrypt.bytesToShort(snBytes, 0), state, value5, userCount,
                                AesCrypt.bytesToShort(bytesAt8, 0), AesCrypt.bytesToShort(bytesAt10, 0),
                                AesCrypt.bytesToShort(bytesAt12, 0), AesCrypt.bytesToShort(bytesAt14, 0), list);
                    }
                    String infoMessage = "BleDataProcessor--handGetUserResponse--bleUserListInfo:" + info.toString();
                    TextUtils.isEmpty("BleDataProcessor");
                    processor.userListInfo = info;
                    // Each page's users are appended, so users holds all pages received so far.
                    processor.users.addAll(info.getBleUserInfoList());
                    // All users are in once the total reaches the sum of the two user counts
                    // reported by the latest page; paging then restarts at page 0.
                    if (processor.users.size() >= processor.userListInfo.getUserNorCur() + processor.userListInfo.getUserAdminCur()) {
                        processor.pageIndex = 0;
                        CmdGetUsersResultCallback callback = processor.getUsersCallback;
                        if (callback != null) {
                            callback.onResult(processor.users);
                            processor.users.clear();
                        }
                        break;
                    }
                    // 用户未取完，继续请求下一页
                    processor.pageIndex++;
                    int sequence = processor.sequence;
                    String pageMessage = "BleDataProcessor--sendGetUserList--page:" + (int) processor.pageIndex;
                    TextUtils.isEmpty("BleDataProcessor");
                    // The request reuses the stored sequence with the page number that was just
                    // incremented.
                    processor.writeBleData(PacketEncoder.buildGetUserList(sequence, processor.pageIndex));
                }
                break;
            }
            case 0x07: {//添加用户结果
                // Byte 4 is the add-user result: 0 is success, 2 is passed on as code 2, and
                // anything else, or a packet that is too short, reports failure with code 1.
                if (data.length > 4) {
                    byte result = data[4];
                    if (result == 0) {
                        // From protocol version 5, with at least 8 bytes, the new user id is read
                        // from bytes 6-7; otherwise success reports id -1.
                        if (processor.lockManager.getBleLoginInfo() != null && processor.lockManager.getBleLoginInfo().getProtocolVersion() >= 5
                                && data.length >= 8) {
                            byte[] idBytes = new byte[2];
                            System.arraycopy(data, 6, idBytes, 0, 2);
                            short userId = AesCrypt.bytesToShort(idBytes, 0);
                            processor.addUsersCallback.onResult(true, userId, (byte) 0);
                            break;
                        }
                        processor.addUsersCallback.onResult(true, (short) -1, (byte) 0);
                        break;
                    }
                    if (result == 2) {
                        processor.addUsersCallback.onResult(false, (short) -1, (byte) 2);
                        break;
                    }
                }
                // Reached for a short packet or for any result other than 0 or 2.
                processor.addUsersCallback.onResult(false, (short) -1, (byte) 1);
                break;
            }
            case 0x08:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x09:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x0A: {//开锁记录列表
                // Only status 0 leads to a true result; anything else gives false with null info.
                if (data.length > 4 && data[4] == 0) {
                    byte[] lengthBytes = new byte[2];
                    System.arraycopy(data, 0, lengthBytes, 0, 2);
                    short length = AesCrypt.bytesToShort(lengthBytes, 0);
                    BleUnlockRecordListInfo info;
                    // The length rule is the same as for the user list: the length field + 2 must
                    // equal data.length, and at least 16 bytes are needed. Otherwise an info with
                    // state 1 is built and still reported as true.
                    if (length + 2 != data.length || data.length < 16) {
                        info = new BleUnlockRecordListInfo((byte) 1);
                    } else {
                        byte[] snBytes = new byte[2];
                        System.arraycopy(data, 2, snBytes, 0, 2);
                        byte state = data[4];
                        if (state == 1) {
                            info = new BleUnlockRecordListInfo(state);
                        } else {
                            // Bytes 8-11 hold a total, and bytes 12-15 hold the record count for
                            // this packet.
                            byte[] totalBytes = new byte[4];
                            System.arraycopy(data, 8, totalBytes, 0, 4);
                            byte[] countBytes = new byte[4];
                            System.arraycopy(data, 12, countBytes, 0, 4);
                            int recordCount = AesCrypt.bytesToIntAt(countBytes, 0);
                            ArrayList<BleUnlockRecordInfo> list = new ArrayList<>();
                            int offset = 16;
                            for (int n = 0; n < recordCount; n++) {
                                // Records are 28 bytes from offset 16: a 4-byte int, a 2-byte
                                // short, a type byte, one skipped byte and 20 text bytes. A record
                                // that does not fit is skipped along with all after it; for
                                // example, three records need 16 + 84 = 100 bytes.
                                if (offset + 28 <= data.length) {
                                    byte[] intBytes = new byte[4];
                                    System.arraycopy(data, offset, intBytes, 0, 4);
                                    offset += 4;
                                    byte[] shortBytes = new byte[2];
                                    System.arraycopy(data, offset, shortBytes, 0, 2);
                                    int typePos = offset + 2;
                                    byte recordType = data[typePos];
                                    int textStart = typePos + 2;
                                    byte[] textBytes = new byte[20];
                                    System.arraycopy(data, textStart, textBytes, 0, 20);
                                    offset = textStart + 20;
                                    try {
                                        list.add(new BleUnlockRecordInfo(AesCrypt.bytesToIntAt(intBytes, 0), AesCrypt.bytesToShort(shortBytes, 0),
                                                recordType, new String(textBytes, "UTF-8").trim()));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            info = new BleUnlockRecordListInfo(length, AesCrypt.bytesToShort(snBytes, 0), state,
                                    AesCrypt.bytesToIntAt(totalBytes, 0), recordCount, list);
                        }
                    }
                    String infoMessage = "--handleGetUnlockRecordList--bleUnlockRecordListInfo:" + info.toString();
                    TextUtils.isEmpty("BleDataProcessor");
                    processor.unlockRecordsCallback.onResult(true, info);
                    break;
                }
                processor.unlockRecordsCallback.onResult(false, null);
                break;
            }
            case 0x0C:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x0D:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x0E:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x0F:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x10:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x11:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x12:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x13: {//添加指纹初始结果
                CmdAddFingerprintResultCallback callback = processor.addFingerprintCallback;
                // With no fingerprint callback registered, the packet is ignored.
                if (callback == null) {
                    break;
                }
                if (data.length > 4) {
                    // Byte 4 is passed on as the initial result; a packet of four bytes or fewer
                    // reports 1 instead.
                    callback.onInitialResult(data[4]);
                    break;
                }
                callback.onInitialResult((byte) 1);
                break;
            }
            case 0x14: {//添加指纹进度
                CmdAddFingerprintResultCallback callback = processor.addFingerprintCallback;
                if (callback == null) {
                    break;
                }
                // Progress packets are exactly 10 bytes, with the result in byte 8 and the percent
                // in byte 9; any other length reports an exception.
                if (data.length == 10) {
                    byte result = data[8];
                    if (result == 0) {
                        byte percent = data[9];
                        callback.onPercent(percent);
                        // At 100 percent, onFinish follows the onPercent call.
                        if (percent == 100) {
                            processor.addFingerprintCallback.onFinish();
                        }
                        break;
                    }
                    // Result 1 falls through to onException; any result other than 0 or 1 is
                    // ignored.
                    if (result != 1) {
                        break;
                    }
                }
                callback.onException();
                break;
            }
            case 0x15:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x16:
                BleDataProcessor.notifyOperationResult(processor, data);
                break;
            case 0x17: {//指纹列表
                if (data.length > 4 && data[4] == 0) {
                    byte[] lengthBytes = new byte[2];
                    System.arraycopy(data, 0, lengthBytes, 0, 2);
                    BleFingerprintListInfo info;
                    // Here a length mismatch, or fewer than 8 bytes, gives null info, which is
                    // reported as false.
                    if (AesCrypt.bytesToShort(lengthBytes, 0) + 2 != data.length || data.length < 8) {
                        info = null;
                    } else {
                        byte value5 = data[5];
                        byte[] countBytes = new byte[2];
                        System.arraycopy(data, 6, countBytes, 0, 2);
                        short count = AesCrypt.bytesToShort(countBytes, 0);
                        ArrayList<BleFingerprintInfo> list = new ArrayList<>();
                        int offset = 8;
                        // Records are 16 bytes from offset 8: two shorts and a 12-byte UTF-8 name,
                        // and a record that does not fit stops all later ones. For example, two
                        // fingerprints need 8 + 32 = 40 bytes and a length field of 38.
                        for (int n = 0; n < count; n++) {
                            if (offset + 16 <= data.length) {
                                byte[] firstBytes = new byte[2];
                                System.arraycopy(data, offset, firstBytes, 0, 2);
                                offset += 2;
                                byte[] secondBytes = new byte[2];
                                System.arraycopy(data, offset, secondBytes, 0, 2);
                                int nameStart = offset + 2;
                                byte[] nameBytes = new byte[12];
                                System.arraycopy(data, nameStart, nameBytes, 0, 12);
                                offset = nameStart + 12;
                                try {
                                    // The constructor takes the second short first, the reverse of
                                    // the wire order.
                                    list.add(new BleFingerprintInfo(AesCrypt.bytesToShort(secondBytes, 0), AesCrypt.bytesToShort(firstBytes, 0),
                                            new String(nameBytes, "UTF-8").trim()));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        info = new BleFingerprintListInfo(value5, count, list);
                    }
                    if (info != null) {
                        processor.fingerprintListCallback.onResult(true, info);
                        break;
                    }
                }
                // Reached for a non-zero status, a short packet or a failed length check.
                processor.fingerprintListCallback.onResult(false, null);
                break;
            }
            // Unknown api ids produce no callback.
            default:
                break;
        }

    }



}
