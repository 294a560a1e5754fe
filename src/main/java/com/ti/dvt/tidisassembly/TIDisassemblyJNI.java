/*
 * Declares the native disassembler entry points and, when the class is first initialized, loads
 * the native libraries behind them. The static initializer derives a directory from where this
 * class was loaded. That is the folder holding its JAR, or the folder above a "bin" in a
 * class-file tree, or no folder at all, in which case the libraries come from java.library.path.
 * The long returned by DisassemblyOpen is the helper handle that each other method takes.
 */
package com.ti.dvt.tidisassembly;

import com.ti.dvt.symbolmanager.ISymbolFile;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class TIDisassemblyJNI {
    /**
     * All entry points are static synchronized, so calls from every caller are serialized on this
     * class's monitor.
     */
    public static synchronized native long DisassemblyOpen(String char8_fileName,
            ISymbolFile objCofFile, 
            int cpuFamily,
            int cpuSubFamily,
            int cpusubFamilyRevision);
    public static synchronized native String GetDisassemblyOpenErrorString(long helper);

    public static synchronized native String DisassembleAddr(long helper, long addr, boolean loadAddress);
    public static synchronized native int GetNumOfOpCodes(long helper, long addr, boolean loadAddress);
    public static synchronized native int GetMinOpCodeSize(long helper);
    public static synchronized native void DisassemblyClose(long helper);

    /*
     * Loading Dynamic, OS specific library
     */
    static {
    	String sDLLPath = "";

    	sDLLPath = TIDisassemblyJNI.class.getResource("").getPath();
    	try {
    		// The URL's path is percent-encoded (a space is "%20"); the URI gives it decoded.
    		sDLLPath = TIDisassemblyJNI.class.getResource("").toURI().getSchemeSpecificPart();
    	} catch (URISyntaxException e) {
    		// A URL that is not encoded keeps its plain path.
    	}
    	
    	/* Running in JAR? */
    	if (sDLLPath.indexOf("!") != -1)
    	{
    		try {
    			// Inside a JAR the location looks like
    			// "file:/opt/tools/plugin.jar!/com/ti/dvt/tidisassembly/"; the part before "!" is
    			// parsed as a URL, leaving "/opt/tools/plugin.jar".
    			sDLLPath = new URL(sDLLPath.substring(0,
    					sDLLPath.indexOf("!"))).getPath();
    		} catch (MalformedURLException e) {
    			// If that part is not a valid URL, the path keeps its "!" suffix and the later
    			// steps work on it as is.
    			e.printStackTrace();
    		}
    	}
    	/* Running in classes? */
    	else if (sDLLPath.lastIndexOf("bin") != -1)
    	{
    		// Cuts at the last "bin", so "/work/proj/bin/com/ti/dvt/tidisassembly/" becomes
    		// "/work/proj/".
    		sDLLPath = sDLLPath.substring(0, sDLLPath.lastIndexOf("bin"));
    	}
    	/* Otherwise load from the library path */
    	else
    	{
    		sDLLPath = null;
    	}
    	
    	if (sDLLPath == null)
    	{

    		// This check is case-sensitive, so dvt_tpi55xx is skipped only when os.name contains
    		// "Mac" with a capital M.
    		if (!System.getProperty("os.name").contains("Mac"))
    			System.loadLibrary("dvt_tpi55xx");

    		// Load the disassembler and its JNI interface library
    		System.loadLibrary("dvt_TIDisas");
    		// Failures here are not caught, so an UnsatisfiedLinkError ends class initialization
    		// and later uses of the class fail.
    		System.loadLibrary("TIDisassemblyCppJni");
    	}
    	else
    	{
    		// Trims after the last "/", so "/opt/tools/plugin.jar" gives "/opt/tools/" and
    		// "/work/proj/" stays the same.
    		sDLLPath = sDLLPath.substring(0, sDLLPath.lastIndexOf("/") + 1 );
    		if (System.getProperty("os.name").contains("Windows")) {
    			sDLLPath += "os/win32/";
    		} else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
    			sDLLPath += "os/linux/";
    		} else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
    			// An unrecognized OS adds no subfolder, and the libraries load from the base
    			// directory.
    			sDLLPath += "os/macosx/";
    		}
    		
    		try
    		{

    			if (!System.getProperty("os.name").contains("Mac"))
    				System.load(sDLLPath + System.mapLibraryName("dvt_tpi55xx"));

    			// Load the disassembler and its JNI interface library
    			System.load(sDLLPath + System.mapLibraryName("dvt_TIDisas"));
    			System.load(sDLLPath + System.mapLibraryName("TIDisassemblyCppJni"));
    		}
    		catch (Throwable t)
    		{
    			// Load failures here are only printed, so class initialization still succeeds and
    			// the missing natives show up as an UnsatisfiedLinkError on the first call.
    			t.printStackTrace();
    		}
    	}

    }

    /**
     * Loads one library by absolute path, named libname.dll on Windows and liblibname.so
     * elsewhere, and prints the outcome to standard output. It returns true on success or when the
     * error message says the library is already loaded in another class loader, and false on any
     * other failure.
     */
    private static boolean load(String dir, String libname) {
    	String absolutePath;
    	if (System.getProperty("os.name").toLowerCase().contains("windows"))
    		absolutePath = dir + libname + ".dll";
    	else
    		absolutePath = dir + "lib" + libname + ".so";
    	
    	System.out.println("loading library: " + absolutePath);
    	try {
    		System.load(absolutePath);
    		System.out.println("loaded library successfully!: " + absolutePath);
    	} catch (Throwable t) {
    		System.out.println("loaded library failed!: " + absolutePath);
    		System.out.println("loading library exception: " + t.getMessage());
    		if (t.getMessage().contains("already loaded in another classloader")){
    			return true;
    		}
    		return false;
    	}
    	return true;
    }
}
