/*
 * Converts between bytes and hex text and decodes packets from several devices. parseAdData turns
 * a Bluetooth LE advertisement into a ScanResult. buildCommand and hexToBytesWithChecksum add
 * check values to outgoing commands. validateResult and parseMeasurement decode blood-pressure
 * packets, where a header packet and a later data packet are linked through the static headerSeen
 * flag. parseBodyComposition and parseEarTemperature turn a hex string and a byte array into bean
 * objects.
 */
package incloud.enn.cn.laikang.scan;

import android.text.TextUtils;
import android.util.Log;

import com.holtek.libHTBodyfat.HTPeopleGeneral;

import incloud.enn.cn.laikang.activities.miaojia.bean.BodyCompositionData;
import incloud.enn.cn.laikang.activities.miaojia.bean.EarTemperature;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class HexCodec {
    //异常
    private final static String ERROR_PRESSURE = "fdfdfd0e0d0a";//血压计异常,联系你的经销商
    //异常
    private final static String ERROR_MEASURE_1 = "fdfdfd010d0a";//量测错误,请根据说明书,重新戴好CUFF,保持安静,重新量测.
    private final static String ERROR_MEASURE_2 = "fdfdfd030d0a";//量测错误,请根据说明书,重新戴好CUFF,保持安静,重新量测.
    private final static String ERROR_MEASURE_3 = "fdfdfd050d0a";//量测错误,请根据说明书,重新戴好CUFF,保持安静,重新量测.
    private final static String ERROR_MEASURE_4 = "fdfdfd0c0d0a";//量测错误,请根据说明书,重新戴好CUFF,保持安静,重新量测.
    private final static String ERROR_LOW_BATTERY = "fdfdfd0b0d0a";//设备电量过低，请更换电池.

    /**
     * Each AD structure is a length byte, a type byte and then data, and the length counts the
     * type byte. A null array gives an empty list and a null name. Parsing stops at a zero length,
     * at a length longer than the bytes left, or when two or fewer bytes remain, and whatever was
     * found so far is kept.
     */
    public static ScanResult parseAdData(byte[] advData) {
        List<UUID> serviceUuids = new ArrayList<>();
        String localName = null;
        if (advData == null) {
            return new ScanResult(serviceUuids, localName);
        }
        ByteBuffer buffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining()) {
                return new ScanResult(serviceUuids, localName);
            }
            switch (buffer.get()) {
                case 0x02: // PARTIAL_LIST_OF_16_BIT_SERVICE_UUIDS
                case 0x03: // COMPLETE_LIST_OF_16_BIT_SERVICE_UUIDS
                    // Each little-endian 16-bit UUID is placed into the Bluetooth base UUID, so
                    // bytes 0x0D 0x18 give 0000180d-0000-1000-8000-00805f9b34fb. %08x prints a
                    // negative short as its unsigned 16-bit value. A length of 5 reads two UUIDs
                    // and stops at 1.
                    while (length >= 2 && buffer.remaining() >= 2) {
                        serviceUuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x06: // PARTIAL_LIST_OF_128_BIT_SERVICE_UUIDS
                case 0x07: // COMPLETE_LIST_OF_128_BIT_SERVICE_UUIDS
                    while (length >= 16 && buffer.remaining() >= 16) {
                        // The first little-endian long read is the low half of the 128-bit UUID.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        serviceUuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x09: // COMPLETE_LOCAL_NAME
                    // The name is the length-1 bytes after the type byte, decoded as UTF-8.
                    byte[] nameBytes = new byte[length-1];
                    buffer.get(nameBytes);
                    try {
                        localName = new String(nameBytes,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // The type byte has already been read, so only the length-1 data bytes are
                    // skipped.
                    buffer.position(buffer.position() + length - 1);
                    break;
            }
        }
        return new ScanResult(serviceUuids, localName);
    }


    /**
     * Each byte becomes two lowercase hex digits, so {0x0F, 0xA0} gives "0fa0". The 0xFF mask
     * keeps negative bytes from turning into eight digits.
     */
    public static String toHexString(byte[] data){
        String result = "";
        for (int i=0; i< data.length; i++){
            String temp = Integer.toHexString(0xFF&data[i]);
            if(temp.length() == 1){
                temp = "0"+temp;
            }
            result += temp;
        }
        return result;
    }

    /**
     * The check value is the XOR of 0xfd, 0x37, type and command. For type "01" and command "02",
     * 0xfd^0x37 = 0xca, then 0xcb, then 0xc9, giving "fd370102000000000000c9".
     */
    public static String buildCommand(String type, String command) {
        String end = "000000000000";
        int check = parseHex("fd") ^ parseHex("37") ^ parseHex(type) ^ parseHex(command);
        String pkCheck = Integer.toHexString(check);
        return "fd37" + type + command + end + pkCheck;
    }

    /**
     * Null or empty input gives 0. Other text must be valid hex within int range, or
     * Integer.valueOf throws NumberFormatException.
     */
    public static int parseHex(String hex) {
        if (hex == null || (hex != null && "".equals(hex))) {
            return 0;
        }
        return Integer.valueOf(hex, 16);
    }

    /**
     * 严格解析十六进制字符串，长度为奇数或含非法字符时返回null.
     *
     * @param hexString the hex string
     * @return the bytes
     */
    public static byte[] hexToBytesStrict(String hexString) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            // Each pair of characters makes one byte, high digit first, in either case, so "1aF0"
            // gives 0x1A, 0xF0. Byte arithmetic wraps, so 'f' in the high place still yields the
            // right bits.
            for (int i = 0; i < hexString.length(); i += 2) {
                char c1 = hexString.charAt(i);
                if (i + 1 >= hexString.length())
                    throw new IllegalArgumentException("hexUtil.odd");
                char c2 = hexString.charAt(i + 1);
                byte b = 0;
                if ((c1 >= 48) && (c1 <= 57))
                    b = (byte) (b + 16 * (c1 - 48));
                else if ((c1 >= 97) && (c1 <= 102))
                    b = (byte) (b + 16 * (10 + (c1 - 97)));
                else if ((c1 >= 65) && (c1 <= 70))
                    b = (byte) (b + 16 * (10 + (c1 - 65)));
                else
                    throw new IllegalArgumentException("hexUtil.bad");
                if ((c2 >= '0') && (c2 <= '9'))
                    b = (byte) (b + (c2 - '0'));
                else if ((c2 >= 'a') && (c2 <= 'f'))
                    b = (byte) (b + (10 + (c2 - 'a')));
                else if ((c2 >= 'A') && (c2 <= 'F'))
                    b = (byte) (b + (10 + (c2 - 'A')));
                else
                    throw new IllegalArgumentException("hexUtil.bad");
                output.write(b);
            }
        } catch (Exception e) {
            // A null input also lands here, because of the length() call.
            e.printStackTrace();
            return null;
        }

        return output.toByteArray();
    }

    private static String reversedHexUpper(byte[] data) {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < reversed.length; i++) {
            reversed[i] = data[(data.length - 1 - i)];
        }
        String str = "";
        for (Byte b : reversed) {
            String s = Integer.toHexString(0xFF & b);
            if (s.length() == 1) {
                s = "0" + s;
            }
            str += s.toUpperCase();
        }

        return str;
    }

    /**
     * The digits are not checked. An odd trailing character is dropped, so "abc" gives only 0xAB.
     * A non-hex pair throws NumberFormatException, and "fd" becomes the byte -3.
     */
    public static byte[] hexToBytes(String hexString) {
        int byteLength = hexString.length() / 2;
        char[] charAry = hexString.toCharArray();
        String[] bAry = new String[byteLength];
        byte[] resultByteAry = new byte[byteLength];
        int jj = 0;
        for (int ii = 0; ii < resultByteAry.length; ii++) {
            bAry[ii] = "";
            bAry[ii] += charAry[jj];
            jj++;
            bAry[ii] += charAry[jj];
            jj++;
            resultByteAry[ii] = (byte) Integer.parseInt(bAry[ii], 16);
        }
        return resultByteAry;
    }

    public static byte[] hexToBytesWithChecksum(String hexString, boolean appendChecksum) {
        byte[] bytes = hexToBytes(hexString);
        if (appendChecksum) {
            byte c = 0;
            // The check byte is the sum of the bytes from index 2 on, wrapping at 256. For
            // "fdfd0102" it is 0x03, giving fd fd 01 02 03.
            for (int i = 2; i < bytes.length; i++) {
                c = (byte) (c + bytes[i]);
            }
            byte[] withChecksum = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, withChecksum, 0, bytes.length);
            withChecksum[bytes.length] = c;
            return withChecksum;
        }
        return bytes;
    }

    /**
     * Validate result
     */
    public static int[] validateResult(byte[] data) throws Exception {
        // The whole packet's hex must equal one of the six-byte error constants for it to match.
        switch (toHexString(data)) {
            case ERROR_PRESSURE:
                throw new Exception("血压计异常,联系你的经销商");
            case ERROR_MEASURE_1:
            case ERROR_MEASURE_2:
            case ERROR_MEASURE_3:
            case ERROR_MEASURE_4:
                throw new Exception("量测错误,请根据说明书,重新戴好CUFF,保持安静,重新量测.");
            case ERROR_LOW_BATTERY:
                throw new Exception("设备电量过低，请更换电池.");
        }
        // A header packet also throws here, because parseMeasurement returns zeros for it.
        int[] result = parseMeasurement(data);
        if (result[0] == 0 || result[1] == 0 || result[2] == 0) {
            throw new Exception("数据不准确，请重新测量！");
        } else {
            return result;
        }
    }

    /**
     * Static and shared by every call: a header packet sets it and the next data packet clears it,
     * so packets must arrive in order.
     */
    private static boolean headerSeen;
    /**
     * The array stays all zero unless the packet has at least six bytes, starts 0xFD 0xFD 0xFC and
     * follows a header. In that case bytes 3 to 5 are copied unsigned, so 0x78 gives 120.
     */
    public static int[] parseMeasurement(byte[] data) {
        int[] result = new int[3];
        if (data != null && data.length > 0 && data.length >= 6) {
            //收到FD FD FB包后，在随后的FD FD FC包中读取测量值
            if ((0xFF&data[0]) == 253 && (0xFF&data[1]) == 253 && (0xFF&data[2]) == 251) {
                headerSeen = true;
            }
            if (headerSeen
                    && (0xFF&data[0]) == 253 && (0xFF&data[1]) == 253 && (0xFF&data[2]) == 252) {
                headerSeen = false;
                result[0] = (0xFF&data[3]);
                result[1] = (0xFF&data[4]);
                result[2] = (0xFF&data[5]);
            }
        }
        return result;
    }


    /**
     * Input shorter than 22 digits, or empty, returns null. Fields are little-endian, so digit
     * pairs are reordered before parseHex. The weight takes digits 6 to 10 swapped, times 0.01, so
     * "1027" gives 0x2710 = 10000, which is 100.0. female holds digits 10 to 16 in reverse byte
     * order.
     */
    public static BodyCompositionData parseBodyComposition(String pkResult,float age,int gender,int height){
        Log.e("test","解析数据：" + pkResult);
        if (!TextUtils.isEmpty(pkResult) && pkResult.length() >= 22) {
            //原始数据
            String pkCmd = pkResult.substring(0, 2);
            int female = parseHex(pkResult.substring(14, 16) + pkResult.substring(12, 14) + pkResult.substring(10, 12));
            double weight =parseHex(pkResult.substring(8, 10) + pkResult.substring(6, 8)) * 0.01;
            //填充结果数据
            BodyCompositionData minstate = new BodyCompositionData();
            minstate.setCmd(pkCmd);
            minstate.setGender("" + gender);
            minstate.setWeight((float)weight);
            minstate.setTime(MeasureUtils.formatDate(new Date()));
            // "00" to "08" map to states 0 to 8, and any other value gives 0.
            switch (pkResult.substring(16, 18)) {
                case "00":
                    minstate.setState(0);
                    break;
                case "01":
                    minstate.setState(1);
                    break;
                case "02":
                    minstate.setState(2);
                    break;
                case "03":
                    minstate.setState(3);
                    break;
                case "04":
                    minstate.setState(4);
                    break;
                case "05":
                    minstate.setState(5);
                    break;
                case "06":
                    minstate.setState(6);
                    break;
                case "07":
                    minstate.setState(7);
                    break;
                case "08":
                    minstate.setState(8);
                    break;
                default:
                    minstate.setState(0);
                    break;
            }

            // Library exceptions are swallowed, so the record still returns with its raw fields.
            try{
                //医学推算
                HTPeopleGeneral bodyfat = new HTPeopleGeneral(weight,age,gender,height,0,female);
                //调用库，传入数据 返回各项bean实体类
                if (bodyfat.getBodyfatParameters() == HTPeopleGeneral.ErrorNone) {
                    minstate.setWeight((float)weight);
                    minstate.setBmi(MeasureUtils.round(bodyfat.htBMI));
                    minstate.setBmr(bodyfat.htBMR);
                    minstate.setBodyFat(MeasureUtils.round(bodyfat.htBodyfatPercentage));
                    minstate.setWater(MeasureUtils.round(bodyfat.htWaterPercentage));
                    minstate.setMuscle(MeasureUtils.round(bodyfat.htMuscleKillo));
                    minstate.setBoneMass(MeasureUtils.round(bodyfat.htBoneKillo));
                    minstate.setVisceralFat(bodyfat.htVFAL);
                } else {
                    minstate.setBmi(MeasureUtils.roundBmi(MeasureUtils.calculateBmi(minstate.getWeight(), age/100.0f)));
                }
            }catch (Exception e){

            }
            return minstate;
        }
        return null;
    }
    /**
     * Bytes are written as unsigned decimals and split back. Four or more bytes starting with 0xFF
     * give a temperature. Anything else, including an empty array, returns null.
     */
    public static EarTemperature parseEarTemperature(byte[] data) {
        StringBuilder result = new StringBuilder();
        for (byte datum : data) {
            result.append(0xFF & datum).append(" ");
        }
        String[] splitDate = result.toString().split(" ");
        if (splitDate.length > 3 && Integer.toHexString(Integer.parseInt(splitDate[0])).equals("ff")) {
            EarTemperature costModel = new EarTemperature();
            String hexH = Integer.toHexString(Integer.parseInt(splitDate[2]));
            String hexL = Integer.toHexString(Integer.parseInt(splitDate[3]));
            // The hex texts are joined as tenths, so 0x01 and 0x6F give "16f" = 367, stored as
            // 36.7.
            float entTemperature = Integer.parseInt(hexH + hexL, 16);
            costModel.setTestingData(false);
            costModel.setTemperature(entTemperature / 10);
            return costModel;
        }
        return null;
    }
}
