/*
 * Checks that CPUSymbolFile serves section data by reading a CPU's memory, here three bytes at
 * 0x100, and that it takes its byte order from that CPU.
 */
package com.ti.dvt.tidisassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import stubs.MemoryCPU;

class CPUSymbolFileTest
{
    private final CPUSymbolFile m_symbolFile = new CPUSymbolFile(new MemoryCPU(0x100, new byte[] { 1, 2, (byte) 0xFF }, true, 0, 0, 0));

    @Test
    void readsTargetMemoryAsSectionData()
    {
        byte[] anData = new byte[3];
        // A load address of -1 stands for none, so the run address 0x100 is read; all three bytes
        // are copied and the answer counts them.
        assertEquals(3, m_symbolFile.getSectionDataByAddress(0x100, -1, anData));
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, anData);
        assertTrue(m_symbolFile.isBigEndian());
        assertNull(m_symbolFile.getBestSymbolByAddress(BigInteger.ONE, true));
    }

    @Test
    void aFailedReadAnswersZeroAndLeavesTheArrayUntouched()
    {
        byte[] anData = { 7, 7 };
        // Two bytes from 0x102 would reach 0x103, past the last mapped byte at 0x102, so the CPU
        // read fails and nothing is written.
        assertEquals(0, m_symbolFile.getSectionDataByAddress(BigInteger.valueOf(0x102), null, anData));
        assertArrayEquals(new byte[] { 7, 7 }, anData);
    }

    @Test
    void withNoRunAddressTheLoadAddressIsRead()
    {
        byte[] anData = new byte[1];
        assertEquals(1, m_symbolFile.getSectionDataByAddress(null, BigInteger.valueOf(0x101), anData));
        assertEquals(2, anData[0]);
    }

    @Test
    void aLoadAddressOfMinusOneBecomesNone()
    {
        BigInteger[] axLoadAddress = new BigInteger[2];
        // The override records the load address that the long overload passes on, in the slot
        // named by the run address.
        CPUSymbolFile symbolFile = new CPUSymbolFile(null)
        {
            @Override
            public long getSectionDataByAddress(BigInteger xAddress, BigInteger xLoadAddress, byte[] anSectionData)
            {
                axLoadAddress[xAddress.intValue()] = xLoadAddress;
                return 0;
            }
        };
        symbolFile.getSectionDataByAddress(0, -1, new byte[1]);
        symbolFile.getSectionDataByAddress(1, -2, new byte[1]);
        assertNull(axLoadAddress[0]);
        // -2 is read as an unsigned 64-bit number, 2^64 - 2, whereas -1 turns into null.
        assertEquals(new BigInteger("FFFFFFFFFFFFFFFE", 16), axLoadAddress[1]);
    }
}
