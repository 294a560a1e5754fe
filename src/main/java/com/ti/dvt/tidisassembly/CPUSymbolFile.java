/*
 * Adapts a live CPU to the symbol file interface, so the disassembler reads instruction bytes
 * straight from target memory rather than from an object file. Only byte order and memory reads do
 * real work, and both go to the wrapped IDECPU. Every symbol and section query reports nothing:
 * null, zero or false. The long-based read converts its addresses and forwards to the BigInteger
 * read, which makes one CPU memory read per call.
 */
package com.ti.dvt.tidisassembly;

import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.symbolmanager.AbstractSymbolFile;
import com.ti.dvt.symbolmanager.AddrUtil;
import com.ti.dvt.symbolmanager.ISymbol;
import com.ti.dvt.symbolmanager.ISymbolFile;

import java.math.BigInteger;

import org.w3c.dom.Element;

/**
 * Symbol file for the TI disassembler that reads its section data from the IDE CPU memory.
 */
public class CPUSymbolFile extends AbstractSymbolFile implements ISymbolFile
{
    /**
     * CPU that supplies byte order and memory contents; it must not be null, since isBigEndian and
     * each read dereference it.
     */
    private IDECPU m_cpu;

    public CPUSymbolFile (IDECPU cpu)
    {
        super (null, null, BigInteger.ZERO, BigInteger.ZERO);
        m_cpu = cpu;
    }

    @Override
    public boolean isBigEndian()
    {
        return m_cpu.isBigEndian();
    }

    @Override 
    public BigInteger getAddress(BigInteger xAddress, BigInteger xLoadAddress)
    {
    	// Memory is addressed directly, so no load-to-run mapping applies and the load address
    	// plays no part.
    	return xAddress;
    }
    
    @Override
    public long getSectionDataByAddress (long address, long loadAddress, byte[] anSectionData)
    {
        BigInteger addr = AddrUtil.toBigInt(address);
        // A load address of -1 means none and becomes null; the run address is always set here, so
        // the BigInteger overload reads at it.
        BigInteger loadAddr = null;
        if(loadAddress != -1)
        	loadAddr = AddrUtil.toBigInt(loadAddress);
        
        return getSectionDataByAddress(addr, loadAddr, anSectionData);
    }
    
    @Override
    public long getSectionDataByAddress (BigInteger xAddress, BigInteger xLoadAddress, byte[] anSectionData)
    {
    	long nDataRead = 0;
    	// A null run address falls back to the load address; if both are null, that null goes to
    	// readMemory.
    	if(xAddress == null)
        	xAddress = xLoadAddress;
    	// Memory arrives as one int per byte, sized to the caller's buffer, so the buffer length
    	// sets how much is read.
    	int[] nBuffer = new int[anSectionData.length];
    	// A zero result is treated as success; any other result leaves the caller's buffer
    	// untouched and returns 0.
    	if(m_cpu.readMemory(xAddress, (short) 0, 0, nBuffer) == 0)
    	{
    		for(int i = 0; i < anSectionData.length; i++)
    			anSectionData[i] = (byte)nBuffer[i]; 
    		// Success always reports the whole buffer as read.
    		nDataRead = anSectionData.length;
    	}
    	
    	return nDataRead;
    }

    @Override 
    protected void cacheStateRange(){}

    /**
     * No symbol table exists, so this and the other symbol lookups below report none.
     */
    @Override
    public int getNumberSymbols(){ return 0;}
    
    @Override
    public ISymbol getSymbolByIndex(int index){ return null; }
    
    @Override
    public ISymbol getBestSymbolByAddress(BigInteger xAddress, boolean bExactMatch){return null;}
    
    @Override
    public ISymbol getBestSymbolByAddress(BigInteger xAddress, boolean bExactMatch, boolean bGlobalPriority){return null;}
    
    @Override
    @Deprecated
    public ISymbol[] getSymbolByAddress(long nAddress, boolean bExactMatch){return null;}
    
    @Override
    public ISymbol[] getSymbolByAddress(BigInteger xAddress, boolean bExactMatch){return null;}
    
    @Override
    public ISymbol getSymbolByName(String sName){return null;}
    
    @Override
    public ISymbol getFunctionSymbolByAddress(BigInteger xAddress, BigInteger xLoadAddress, boolean bExactMatch,
    		boolean bGenFunction, Element userFunctionsNode){return null;}
    
    @Override
    public ISymbol getFunctionSymbolByName(String sName){return null;}
    
    @Override
    @Deprecated
    public String getSectionNameByAddress(long nAddress, long nLoadAddress, boolean bExactMatch){return null;}
    
    @Override
    public String getSectionNameByAddress(BigInteger xAddress, BigInteger xLoadAddress, boolean bExactMatch){return null;}
    
    /**
     * No sections are known, so the section getters below return zero, null or false for any
     * index, and the deprecated long forms convert that zero.
     */
    @Override
    public int getNumSections(){return 0;}
    
    @Override
    public String getSectionName(int sectionIndex){return null;}
    
    @Override
    @Deprecated
    public long getSectionAddress(int sectionIndex){return AddrUtil.toLong(getSectionAddressX(sectionIndex));}
    @Override
    public BigInteger getSectionAddressX(int sectionIndex){return BigInteger.ZERO;}
    
    @Override
    @Deprecated
    public long getSectionLoadAddress(int sectionIndex){return AddrUtil.toLong(getSectionLoadAddressX(sectionIndex));}
    @Override
    public BigInteger getSectionLoadAddressX(int sectionIndex){return BigInteger.ZERO;}
    
    @Override
    @Deprecated
    public long getSectionLength(int sectionIndex){return AddrUtil.toLong(getSectionLengthX(sectionIndex));}
    @Override
    public BigInteger getSectionLengthX(int sectionIndex){return BigInteger.ZERO;}
    
    @Override
    public boolean isCodeSection(int sectionIndex){return false;}
    
    @Override
    public boolean isDataSection(int sectionIndex){return false;}
    
}
