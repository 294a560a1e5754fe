/*
 * Runs TIDisassembly over a MemoryCPU holding two words at 0x1000, opened either on the CPU itself
 * or on a program file with a CPUSymbolFile around the CPU. It checks the texts, opcode counts,
 * minimum opcode size and error strings given before opening, while open and after closing.
 */
package com.ti.dvt.tidisassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.MemoryCPU;

class TIDisassemblyTest
{
    private static final BigInteger BASE = BigInteger.valueOf(0x1000);

    // Little-endian words 0x00000001 (parallel bit set) and 0x8C000013.
    private final byte[] m_anMemory = { 1, 0, 0, 0, 0x13, 0, 0, (byte) 0x8C };
    private final TIDisassembly m_disassembly = new TIDisassembly();

    private MemoryCPU cpu(boolean bBigEndian, int nSubFamily)
    {
        // The base matches BASE, and family 0x55 and revision 1 stay fixed; only byte order and
        // sub-family vary between tests.
        return new MemoryCPU(0x1000, m_anMemory, bBigEndian, 0x55, nSubFamily, 1);
    }

    @Test
    void loadsTheNativeLibraries()
    {
        assertEquals(0, m_disassembly.getMinOpCodeSize());
    }

    @Test
    void opensAProgramFileWithItsSymbolFile(@TempDir File dir) throws Exception
    {
        File file = new File(dir, "program.out");
        file.createNewFile();
        // An empty file is enough for this open to succeed; null means no error.
        assertNull(m_disassembly.disassemblyOpen(file.getPath(), new CPUSymbolFile(cpu(false, 0))));
        assertEquals(1, m_disassembly.getNumOfOpCodes(BASE));
    }

    @Test
    void opensTheLiveMemoryOfACPU()
    {
        assertNull(m_disassembly.disassemblyOpen(cpu(true, 0)));
        // Read big-endian, the bytes 01 00 00 00 make the word 0x01000000.
        assertEquals("00001000 01000000 .word 0x01000000", m_disassembly.disassemblyAddr(BASE));
    }

    @Test
    void disassemblesAnAddress()
    {
        m_disassembly.disassemblyOpen(cpu(false, 0));
        assertEquals("00001000 00000001 .word 0x00000001", m_disassembly.disassemblyAddr(BASE));
        // Little-endian, the bytes 13 00 00 8C give 0x8C000013; the || lands on this word, the one
        // after the word with the parallel bit.
        assertEquals("00001004 8C000013 || .word 0x8C000013", m_disassembly.disassemblyAddr(BASE.add(BigInteger.valueOf(4)), BASE));
        // 0x2000 lies outside the eight mapped bytes, so no text comes back.
        assertNull(m_disassembly.disassemblyAddr(BigInteger.valueOf(0x2000)));
    }

    @Test
    void countsTheOpCodesAtAnAddress()
    {
        m_disassembly.disassemblyOpen(cpu(false, 0));
        assertEquals(1, m_disassembly.getNumOfOpCodes(BASE, true));
        assertEquals(0, m_disassembly.getNumOfOpCodes(BigInteger.valueOf(0x2000)));
    }

    @Test
    void givesTheMinimumOpCodeSize()
    {
        m_disassembly.disassemblyOpen(cpu(false, 0));
        assertEquals(4, m_disassembly.getMinOpCodeSize());
    }

    @Test
    void closesTheSession()
    {
        m_disassembly.disassemblyOpen(cpu(false, 0));
        m_disassembly.getNumOfOpCodes(BASE);
        m_disassembly.disassemblyClose();
        assertEquals(0, m_disassembly.getMinOpCodeSize());
        // After close the count is -1, unlike the 0 given for an unmapped address while a session
        // is open.
        assertEquals(-1, m_disassembly.getNumOfOpCodes(BASE));
        assertNull(m_disassembly.disassemblyAddr(BASE));
    }

    @Test
    void subFamily66CutsTheColumnsAndIndentsAllButParallelLines()
    {
        m_disassembly.disassemblyOpen(cpu(false, 0x66));
        // Sub-family 0x66 drops the address and word columns and pads non-parallel lines with
        // three spaces, to line up with "|| ".
        assertEquals("   .word 0x00000001", m_disassembly.disassemblyAddr(BASE));
        assertEquals("|| .word 0x8C000013", m_disassembly.disassemblyAddr(BASE.add(BigInteger.valueOf(4))));
    }

    @Test
    void textsStayCachedUntilClose()
    {
        assertNull(m_disassembly.disassemblyAddr(BASE));
        m_disassembly.disassemblyOpen(cpu(false, 0));
        m_disassembly.disassemblyAddr(BASE);
        // The memory changes after the first read, but the text already produced for BASE is given
        // again until the session is closed and reopened.
        m_anMemory[0] = 2;
        assertEquals("00001000 00000001 .word 0x00000001", m_disassembly.disassemblyAddr(BASE));
        m_disassembly.disassemblyClose();
        m_disassembly.disassemblyOpen(cpu(false, 0));
        assertEquals("00001000 00000002 .word 0x00000002", m_disassembly.disassemblyAddr(BASE));
    }

    @Test
    void openErrors()
    {
        assertEquals("Could not open COFF file.", m_disassembly.disassemblyOpen("no/such/program.out", null));
        assertEquals("No symbol file to read from.", m_disassembly.disassemblyOpen(null, null));
        // A failed open leaves the disassembler as if never opened, with minimum opcode size 0.
        assertEquals(0, m_disassembly.getMinOpCodeSize());
    }
}
