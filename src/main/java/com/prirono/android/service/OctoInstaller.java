/*
 * Installs the native client into files/prirono from zip parts shipped as assets, picking the
 * asset folder by CPU ABI. installFromAssets drives the flow: detectCpuAbi names the folder,
 * retrieveVersionFromAssets reads the version from the part names, and a marker file named after
 * ABI and version decides whether to reinstall. On reinstall the directory is emptied, the parts
 * are joined into one zip, unpacked with mode 0755, and a setup.xml read before the wipe is
 * written back over the extracted copy.
 */
package com.prirono.android.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Unpacks the native client files from split zip assets into files/prirono and keeps setup.xml
 * across reinstalls.
 */
public class OctoInstaller {
	
	private static final String logTag = "OctoInstaller";

	private static String PLAYER_FILENAME = "androidplayer.swf";
	private static String PLAYER_HTML_FILENAME = "player.html";

	/** The CPU architecture reported by Android and used in assets. */
	private static String CPU_ARMV7 = "armeabi-v7a";
	private static String CPU_ARMV8_64 = "arm64-v8a";
	private static String CPU_X86 = "x86";
	private static String CPU_ARMV6 = "armeabi";
	private static String CPU_X86_64 = "x86_64";
	
	private static boolean isGoogleTV(Context context)
    {
      PackageManager manager = context.getPackageManager();
      boolean retVal = manager.hasSystemFeature("com.google.android.tv");
      return(retVal);
    }
	
	/**
	 * Returns an asset folder name, not always the raw ABI: 64-bit x86 and ARM map to the 32-bit
	 * "_pie" folders (arm64-v8a gives armeabi-v7a_pie), the three 32-bit ABIs gain "_pie" on API
	 * 20 and above, known Google TV devices map by device and brand, and any other ABI passes
	 * through unchanged, which retrieveVersionFromAssets then rejects.
	 */
	public static String detectCpuAbi(Context ctx) 
	{
		String cpu_abi;
		if (Build.CPU_ABI.equals(CPU_X86_64))
			cpu_abi = CPU_X86+"_pie";
		else if( Build.CPU_ABI.equals(CPU_ARMV8_64))
			cpu_abi = CPU_ARMV7+"_pie";
		else if( Build.CPU_ABI.equals(CPU_ARMV7) ||
			 Build.CPU_ABI.equals(CPU_ARMV6) ||
			 Build.CPU_ABI.equals(CPU_X86)    )
		{
			if( Build.VERSION.SDK_INT >= 20 )
				cpu_abi = Build.CPU_ABI+"_pie";	
			else cpu_abi = Build.CPU_ABI;	
		}else{
		  if(isGoogleTV(ctx)){
		    Log.d(logTag, "This is a Google TV");
		    if(Build.DEVICE.equalsIgnoreCase("ka") && Build.BRAND.equalsIgnoreCase("logitech")){
          // Logitech Revue Intel Atom CE4150
          Log.d(logTag, "Detected device: Logitech Revue - Intel Atom CE4150");
          cpu_abi = CPU_X86;
        }
        else if(Build.DEVICE.equalsIgnoreCase("eagle") && Build.BRAND.equalsIgnoreCase("sony")){
          // Sony NSZ-GT1 - Wi-Fi-Enabled 1080p Blu-ray Disc Player
          Log.d(logTag, "Detected device: "+" Sony NSZ-GT1 - Wi-Fi-Enabled 1080p Blu-ray Disc Player");
          cpu_abi = CPU_X86;
        }
        else if(Build.DEVICE.equalsIgnoreCase("asura") && Build.BRAND.equalsIgnoreCase("sony")){
          // Sony GoogleTV 
          Log.d(logTag, "Detected device: "+" Sony NSX-24GT1, NSX-32GT1, NSX-40GT1 and NSX-46GT1 - Sony Internet TV");
          cpu_abi = CPU_X86;
        }
		    else{
          // Unknown GoogleTV device: assume a Marvell Armada 1500 (ARMv7) CPU
          Log.d(logTag, "Unknown GoogleTV device, guessing: Marvell Armada 1500 CPU");
          cpu_abi = CPU_ARMV7;
        }
		  }
		  else{
  			Log.e(logTag, "Unknown Android device, with unknown CPU: "+Build.CPU_ABI);
  			cpu_abi = Build.CPU_ABI;	
		  }
		}
		return cpu_abi;
	}

	public static void installFromAssets(Context ctx) throws IOException {
		String cpu_abi = detectCpuAbi(ctx);
		File workingDir = new File(ctx.getFilesDir(),"prirono");
		workingDir.mkdir();
		chmod(workingDir, 0755);
			
		// Throws FileNotFoundException for an unsupported ABI or missing parts before anything in
		// the directory is deleted.
		String zipTotalVersion = retrieveVersionFromAssets(ctx, cpu_abi);

		Log.d(logTag,"Version in assets:"+cpu_abi+":"+zipTotalVersion);
		// The marker name holds both ABI and version, so a new asset version or another ABI folder
		// finds no marker and forces a full reinstall.
		File versionMarker = new File(workingDir, cpu_abi+"_version_" + zipTotalVersion);
		File setupXML = new File(workingDir, "setup.xml");
		
		// Read before the wipe so existing settings survive; null means missing, unparseable or
		// rootless, and also forces a reinstall.
		Document xmlDoc = verifyConfigurationFileIntegrity( setupXML );
		
		if(!versionMarker.exists() || xmlDoc == null){
			Log.d(logTag,versionMarker.getName()+"does not exist or malformed setup.xml, installing from assets");
			
			// Also removes the old marker and any leftover octofiles.zip, which matters because
			// assembleZipFile appends rather than overwrites.
			deleteDirectoryContents(workingDir);
			File zipFile = new File(workingDir, "octofiles.zip");
			assembleZipFile(ctx, zipFile, cpu_abi);
			unzipFilesAndFolders(zipFile,workingDir);

			zipFile.delete();	
			
			//Write the previously read setup.xml back over the extracted one.
			if( xmlDoc != null )
				writeXML( xmlDoc, new File(workingDir, "setup.xml"));
			
			//Liberal CHMOD on setup.xml.
			chmod( new File(workingDir, "setup.xml"), 0666);
		
			// Markers are created last, so a failure above leaves no marker and the next call
			// installs again.
			versionMarker.createNewFile();
			new File(workingDir, "AllFilesCopied").createNewFile();
		}
	}
	
	/**
	 * Returns the parsed setup.xml, or null when it is absent, unparseable or has no root element.
	 * A missing LocalWebServerIpp is added only in memory; it reaches disk when installFromAssets
	 * writes the document back during a reinstall.
	 */
	private static Document verifyConfigurationFileIntegrity(File setupXML)
	{
		Document xmlDoc = null;
		
		//File may not exist.
		if( !setupXML.exists() )
			xmlDoc = null;
		else{
			xmlDoc = readXML( setupXML );
	
			if( xmlDoc == null )
				xmlDoc = null;
			else{//We can now check if the document is corrupted
				
				Element setupElement = xmlDoc.getDocumentElement();
				if( setupElement == null)
					xmlDoc = null;
				else{
					
					//Add a default LocalWebServerIpp when the attribute is missing.
					if( !setupElement.hasAttribute("LocalWebServerIpp") )
						setupElement.setAttribute("LocalWebServerIpp", "127.0.0.1:65535");
					//else an existing value is assumed to be sensible.
				}
			}
		}
	
		return xmlDoc;
	}	

	/**
	 * Builds the expected name prefix for the ABI folder and takes the version between the prefix
	 * plus one separator and the character before "part": "octofiles-android_x86_12_part3" with
	 * prefix "octofiles-android_x86" yields "12". With several matches the last listed wins; no
	 * match throws.
	 */
	private static String retrieveVersionFromAssets(Context ctx, String cpu_abi) throws IOException{
		String[] assetFiles = ctx.getAssets().list("prirono/"+cpu_abi);
		String version = "";
		String assetStart = "octofiles-android_";
		
		if(cpu_abi.equals(CPU_ARMV7))
			assetStart += "armv7a";
		else if(cpu_abi.equals(CPU_X86))
			assetStart += cpu_abi;
		else if(cpu_abi.equals(CPU_ARMV6))
			assetStart += "armv6";
		else if(cpu_abi.equals(CPU_X86+"_pie"))
			assetStart += CPU_X86+"_pie";
		else if(cpu_abi.equals(CPU_ARMV7+"_pie"))
			assetStart += "armv7a_pie";
		else if(cpu_abi.equals(CPU_ARMV6+"_pie"))
			assetStart += "armv6_pie";
		else
			throw new FileNotFoundException("Unknown or unsupported platform "+cpu_abi+"!");


		for(String asset : assetFiles){
			Log.d(logTag,"+"+asset);
			if(asset.startsWith(assetStart))
				version = asset.substring(assetStart.length()+1 , asset.indexOf("part")-1);
		}
		if( version.length() == 0)
			throw new FileNotFoundException("Required assets "+assetStart+" are missing");
				
		return version;
	}

	/**
	 * Concatenates part0, part1, ... into zipfile in index order and stops at the first missing
	 * index, so parts after a gap are ignored. The prefix is everything up to and including "part"
	 * from a name where "part" is not at the start; the last such name listed wins.
	 */
	private static void assembleZipFile(Context ctx, File zipfile, String cpu_abi) throws IOException {

		String[] assetFiles = ctx.getAssets().list("prirono/"+cpu_abi);
		String zipPartFileName = "part";

		for(String asset : assetFiles)
		{
			int idx = asset.indexOf("part");
			if (idx > 0)
				zipPartFileName = asset.substring(0, idx + "part".length());
		}
		
		int idx = 0;
		String filename = zipPartFileName+idx;
		List<String> assetFileList = Arrays.asList(assetFiles);
		HashSet<String> fileSet = new HashSet<String>( assetFileList );
		
		if( !fileSet.isEmpty() )
		    while(fileSet.contains(filename))
		    {
			    appendFile(ctx,"prirono/"+cpu_abi+"/"+filename,zipfile);
			    filename = zipPartFileName+ (++idx);
		    }
		else throw new FileNotFoundException("Required asset files are missing");
	}

	/**
	 * Entries of size 0 ending in "/" become directories; every other entry is written as a file.
	 * Parent directories are not created for file entries, so each directory entry must precede
	 * the files inside it.
	 */
	private static void unzipFilesAndFolders(File zipfile, File unzippedPath) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipfile));
		ZipEntry zipEntry;
		unzippedPath.mkdirs();
		while ((zipEntry = zis.getNextEntry()) != null) {

			File newFile = new File(unzippedPath,zipEntry.getName());

			if(zipEntry.getSize()==0 && zipEntry.getName().endsWith("/"))
			{
				newFile.mkdirs();
				continue;
			}
			else
			{
				FileOutputStream fout = new FileOutputStream(newFile);
				copy(zis,fout,8192,-1);
				fout.close();
				chmod(newFile,0755);
			}
		}
	}

	/**
	 * Copies until end of stream and returns the byte count. The limit is checked after each
	 * write, so crossing bytes are already written: with buffer 8192 and limit 10000, the second
	 * full read brings count to 16384 and throws.
	 */
	public static long copy(InputStream input, OutputStream output, int buffersize, long limit) throws IOException {

		long count = 0;
		int n = 0;
		byte[] buffer = new byte[buffersize];
		while ((n = input.read(buffer,0,buffersize)) >= 0) {
			output.write(buffer, 0, n);
			count += n;

			// A negative limit means no limit.
			if(limit >= 0 && count > limit)
			{
				throw new IOException("Read too many bytes "+count+" allowed "+limit);
			}
		}
		return count;
	}

	/**
	 * Recursively deletes every file below f but leaves the subdirectories themselves in place; a
	 * null or non-directory f is ignored.
	 */
	public static void deleteDirectoryContents(File f)
	{
		if(f == null)return;

		String list[] = f.list();
		if(list == null)
			return;

		for ( int i=0; i < list.length; i++ )
		{
			File sf = new File(f, list[i]);
			if(sf.exists() == false)
				continue;                     
			if ( sf.isDirectory() )
				deleteDirectoryContents(sf);
			else sf.delete();
		}
	}

	public static void appendFile(Context ctx,String filename, File target) throws IOException
	{
		// Append mode makes repeated calls concatenate assets in call order.
		FileOutputStream fos = new FileOutputStream(target,true);
		InputStream input = ctx.getAssets().open(filename);
		copy(input,fos,8192,-1);
		if(fos != null)fos.close();
		if(input != null)input.close();
	}

	/**
	 * Calls android.os.FileUtils.setPermissions through reflection with -1 for its last two
	 * arguments and returns its result. Modes are Java octal literals, so 0755 is rwxr-xr-x. Any
	 * reflection failure is rethrown as IOException keeping only the message.
	 */
	public static int chmod(File path, int mode) throws IOException
	{
		try {
			Class<?> fileUtils = Class.forName("android.os.FileUtils");
			Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
			return (Integer) setPermissions.invoke(null, path.getAbsolutePath(), mode, -1, -1);
		} catch (Exception e) {
			throw new IOException(e.getMessage());       
		}
	}
	
	/**
	 * Deletes any existing file, then serializes with a default identity Transformer; returns
	 * false and logs on any exception.
	 */
	public static boolean writeXML(Document xmlDoc, File dstFile)
	{
		if( dstFile.exists() )
			dstFile.delete();

		boolean rc = false;
		DOMSource source = new DOMSource(xmlDoc);
		StreamResult result = new StreamResult( dstFile );

		try {
			javax.xml.transform.TransformerFactory.newInstance()
				.newTransformer().transform(source, result);
			rc = true;
		} catch (Exception e) {
			Log.e(logTag, "Error writing xml to:  "+dstFile.getAbsolutePath(),  e);
			rc = false;
		}
		return rc;
	}
	
	/**
	 * Returns null, after logging, on any read or parse failure.
	 */
	public static Document readXML(File xmlFile)
	{
		Document xmlDoc = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			xmlDoc = dBuilder.parse(xmlFile);
		} catch (Exception e) {
			Log.e(logTag, "Error reading xml from:  "+xmlFile.getAbsolutePath(),  e);
			xmlDoc = null;
		}
		return xmlDoc;
	}	
	
	
	// Marker in the names of the zip part assets.
	private static final String PART_TAG = "part";
}
