/*
 * Wraps a native disassembler handle and caches its results per address. A session starts with one
 * of the disassemblyOpen overloads, which stores the symbol file and the native handle.
 * disassemblyAddr and getNumOfOpCodes check two address-keyed maps before calling the native
 * layer, and disassemblyClose releases the handle and empties both maps. A handle of 0 means no
 * session is open.
 */
package com.ti.dvt.tidisassembly;

import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.symbolmanager.AddrUtil;
import com.ti.dvt.symbolmanager.ISymbolFile;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TIDisassembly {
	/**
	 * Disassembly text keyed by the address that the symbol file's getAddress returns; cleared on
	 * close.
	 */
	private HashMap<Long, String> m_disassembly = null;
	/**
	 * Op-code counts keyed by the address exactly as passed in, with no address mapping.
	 */
	private HashMap<Long, Integer> m_nOpCodes = null;

	/**
	 * Native handle returned by DisassemblyOpen; 0 means closed.
	 */
	private long m_tiDisasmDLL = 0;
	private ISymbolFile m_symbolFile = null;

	public TIDisassembly() {
		m_disassembly = new HashMap<Long, String>();
		m_nOpCodes = new HashMap<Long, Integer>();
	}

	public String disassemblyOpen(IDECPU cpu) {
		// No file name is passed: the native layer reads code through the CPU-backed symbol file,
		// with family, subfamily and revision taken from the CPU.
		return disassemblyOpen(null, new CPUSymbolFile(cpu), cpu.getCPUFamily(),
				cpu.getCPUSubFamily(), cpu.getCPURevision());
	}

	public String disassemblyOpen(String file, ISymbolFile symbolFile) {
		return disassemblyOpen(file, symbolFile, 0, 0, 0);

	}

	/**
	 * Kept from the last open; the value 0x66 turns on the reformatting in disassemblyAddr.
	 */
	int subFamily;
	public String disassemblyOpen(String file, ISymbolFile symbolFile, int nFamily,
			int nSubFamily, int nRevision) {
		m_symbolFile = symbolFile;
		m_tiDisasmDLL = TIDisassemblyJNI.DisassemblyOpen(file, symbolFile,
				nFamily, nSubFamily, nRevision);
		subFamily = nSubFamily;
		String error = null;
		if (m_tiDisasmDLL != 0) {
			// call GetDisassemblyOpenErrorString to find out if
			// DisassemblyOpen was successful
			error = TIDisassemblyJNI.GetDisassemblyOpenErrorString(m_tiDisasmDLL);
			// On error the half-open handle is released at once, so a caller only needs to close
			// after a null return.
			if (error != null)
				disassemblyClose();
		} else { 
			error = "Could not open COFF file.";
		}
		return error;
	}

	public String disassemblyAddr(BigInteger disAddress) {
		return disassemblyAddr(disAddress, null);
	}

	public String disassemblyAddr(BigInteger disAddress, BigInteger disLoadAddress) {
		// Before a successful open, or after close, there is nothing to disassemble.
		if (m_symbolFile == null || m_tiDisasmDLL == 0)
			return null;

		disAddress = m_symbolFile.getAddress(disAddress, disLoadAddress);

		String ret = m_disassembly.get(AddrUtil.toLong(disAddress));
		if (ret == null && m_tiDisasmDLL != 0){
			ret = TIDisassemblyJNI.DisassembleAddr(m_tiDisasmDLL, AddrUtil.toLong(disAddress), disLoadAddress != null);

			if(ret != null && subFamily == 0x66){
				// Expects an address, an op code and the text, separated by single whitespace;
				// lines of any other shape are kept as returned.
				Pattern dasmPattern = Pattern.compile( "([a-fA-F0-9]{8})\\s([a-fA-F0-9]{4,8})\\s(.+)" );
				Matcher m = dasmPattern.matcher( ret );


				if (m.matches()){
					assert m.groupCount() == 3;
					assert m.group(0).length() > 18;

					String sDasm = m.group(0);
					if (sDasm.length() > 18)  /* sanity check */
					{
						// Drops the address and an 8-digit op code with their separators: 8+1+8+1
						// = 18, so "00001000 12345678 ADD A,B" becomes "ADD A,B".
						sDasm = sDasm.substring(18);
					}

					ret = sDasm;   /* update return value */

					/* Indent lines that do not start with a parallel marker "||" */
					if (!ret.startsWith("||"))
					{
						ret =  "   " + ret;
					}
				}
			}
			// A null result is stored too, but get returns null for it, so the native call repeats
			// on the next request.
			m_disassembly.put(AddrUtil.toLong(disAddress), ret);
		}

		return ret;
	}

	public int getNumOfOpCodes(BigInteger disAddress) {
		return getNumOfOpCodes(disAddress, false);
	}

	public int getNumOfOpCodes(BigInteger disAddress, boolean bLoadAddress) {
		Integer nNumOfOpCodes = m_nOpCodes.get(AddrUtil.toLong(disAddress));
		if (nNumOfOpCodes == null && m_tiDisasmDLL != 0)
		{
			nNumOfOpCodes = TIDisassemblyJNI.GetNumOfOpCodes(m_tiDisasmDLL,
					AddrUtil.toLong(disAddress), bLoadAddress);
			m_nOpCodes.put(AddrUtil.toLong(disAddress), nNumOfOpCodes);
		}

		// Returns -1 when nothing is cached and no session is open.
		return (nNumOfOpCodes != null)?nNumOfOpCodes.intValue():-1;
	}

	public int getMinOpCodeSize() {
		return TIDisassemblyJNI.GetMinOpCodeSize(m_tiDisasmDLL);
	}

	public void disassemblyClose() {
		m_symbolFile = null;
		if (m_tiDisasmDLL != 0)
			TIDisassemblyJNI.DisassemblyClose(m_tiDisasmDLL);
		m_tiDisasmDLL = 0;
		m_disassembly.clear();
		m_nOpCodes.clear();
	}
}
