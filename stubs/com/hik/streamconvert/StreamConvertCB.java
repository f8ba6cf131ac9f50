/* Stand-in for the Hikvision stream converter's StreamConvertCB: the callback that receives a recording's stream bytes. */
package com.hik.streamconvert;

public class StreamConvertCB {
    public interface OutputDataCB {
        void onOutputData(byte[] data, int dataLen, int dataType, byte[] extra);
    }
}
