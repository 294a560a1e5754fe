package com.ti.dvt.symbolmanager;

import java.math.BigInteger;

/**
 * Base of the symbol files: keeps the file name, the owner, the base address and the size.
 */
public abstract class AbstractSymbolFile implements ISymbolFile
{
    protected String m_sFileName;
    protected Object m_owner;
    protected BigInteger m_xBaseAddress;
    protected BigInteger m_xSize;

    /**
     * Stores the arguments as given, without checks, so any field may be null.
     */
    protected AbstractSymbolFile (String sFileName, Object owner, BigInteger xBaseAddress, BigInteger xSize)
    {
        m_sFileName = sFileName;
        m_owner = owner;
        m_xBaseAddress = xBaseAddress;
        m_xSize = xSize;
    }

    protected abstract void cacheStateRange();
}
