/*
 * Answers readMemory from a byte array at a base address, giving 1 and writing nothing when any
 * requested byte falls outside it.
 */
package stubs;

import com.ti.dvt.ideadapter.IDECPU;

import java.math.BigInteger;

/**
 * Stand-in for a target CPU behind the IDE: its memory is a byte array starting at a base address.
 */
public class MemoryCPU implements IDECPU
{
    private BigInteger m_xBase;
    private byte[] m_anMemory;
    private boolean m_bBigEndian;
    private int m_nFamily;
    private int m_nSubFamily;
    private int m_nRevision;

    public MemoryCPU (long nBase, byte[] anMemory, boolean bBigEndian, int nFamily, int nSubFamily, int nRevision)
    {
        m_xBase = BigInteger.valueOf(nBase);
        m_anMemory = anMemory;
        m_bBigEndian = bBigEndian;
        m_nFamily = nFamily;
        m_nSubFamily = nSubFamily;
        m_nRevision = nRevision;
    }

    public boolean isBigEndian() { return m_bBigEndian; }

    public int getCPUFamily() { return m_nFamily; }

    public int getCPUSubFamily() { return m_nSubFamily; }

    public int getCPURevision() { return m_nRevision; }

    public int readMemory(BigInteger xAddress, short nPage, int nFlags, int[] nBuffer)
    {
        BigInteger xOffset = xAddress.subtract(m_xBase);
        if (xOffset.signum() < 0 || xOffset.add(BigInteger.valueOf(nBuffer.length)).compareTo(BigInteger.valueOf(m_anMemory.length)) > 0)
            return 1;
        int nOffset = xOffset.intValue();
        for (int i = 0; i < nBuffer.length; i++)
            nBuffer[i] = m_anMemory[nOffset + i] & 0xFF;
        return 0;
    }
}
