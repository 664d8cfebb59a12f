/*
 * Holds logging settings as nullable fields, where null means unset. This lets merge lay one
 * config over another so that only the fields it has set override. createDefaults fills every
 * field. asNode turns the settings into a log XML element, which toString prints. The setters
 * return this so calls can be chained.
 */
package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeSource;

public final class LogConfig implements XmlNodeSource
{
    public Boolean consoleEnabled;   
    public Boolean consoleNoStdout;
    public Boolean fileEnabled;
    public String logPath;
    public Boolean serverEnabled;
    public Integer rateLimit;
    public Long mask;
    
    /**
     * Copies each non-null field of ls over this one. A null field in ls keeps the current value,
     * so merging a fresh LogConfig changes nothing.
     */
    public void merge(LogConfig ls)
    {
        if (ls.consoleEnabled != null)
            this.consoleEnabled = ls.consoleEnabled;
        
        if (ls.consoleNoStdout != null)
            this.consoleNoStdout = ls.consoleNoStdout;
    
        if (ls.fileEnabled != null)
            this.fileEnabled = ls.fileEnabled;
        
        if (ls.logPath != null)
            this.logPath = ls.logPath;
        
        if (ls.serverEnabled != null)
            this.serverEnabled = ls.serverEnabled;
        
        if (ls.rateLimit != null)
            this.rateLimit = ls.rateLimit;
        
        if (ls.mask != null)
            this.mask = ls.mask;
    }


    /**
     * Every field is set, so a config merged onto these defaults keeps a value for each field.
     */
    public static LogConfig createDefaults()
    {
        LogConfig result=new LogConfig();
        result.consoleEnabled = Boolean.TRUE;
        result.consoleNoStdout = Boolean.FALSE;
        result.fileEnabled = Boolean.TRUE;
        result.logPath = ".";
        result.serverEnabled = Boolean.FALSE;
        result.rateLimit = (int)2000;
        result.mask = 0L;
        return result;
    }


    @Override
    public XmlNode asNode()
    {
    	XmlNode node=new XmlNode("log");
        node.setAttribute("type", "NORMAL");
    	// Rate limit and mask are written even when all output is off. The server, console and
    	// file children are added only when isEnabled holds.
    	if (rateLimit!=null) node.setAttribute("ratelimit", ""+rateLimit);
    	if (mask!=null) node.setAttribute("mask", ""+mask);
    	if (isEnabled()) 
    	{
	    	if (serverEnabled!=null)
	    	{    	    
	    	    XmlNode n=new XmlNode("server");
				n.setAttribute("useold", "true");
				n.setAttribute("enabled", ""+serverEnabled);
				node.addChild(n);
	    	}
	    	if (consoleEnabled != null)
	    	{
	    	    XmlNode n=new XmlNode("console");
				n.setAttribute("enabled", ""+consoleEnabled);
				if (consoleNoStdout != null)
				{
				    n.setAttribute("nostdout", ""+consoleNoStdout);
				}
				node.addChild(n);
	    	}
	    	// A file element appears when either field is set. With only logPath set, its enabled
	    	// attribute holds the text null.
	    	if (fileEnabled != null || logPath != null)
	    	{
	    	    XmlNode n=new XmlNode("file");
				n.setAttribute("enabled", ""+fileEnabled);
				if (logPath != null)
				    n.setAttribute("logpath", logPath);
				node.addChild(n);
	    	}
    	}
    	return node;
    }


    @Override
    public String toString()
    {
        return asNode().toXmlString();
    }


    
    /**
     * A null path turns file output off and clears the path. Any other path turns file output on.
     */
    public LogConfig setLogPath(String logPath)
    {
        if (logPath == null)
        {
            this.fileEnabled = Boolean.FALSE;
            this.logPath = null;
        } else
        {
            this.fileEnabled = Boolean.TRUE;
            this.logPath = logPath;
        }

        return this;
    }
    
    public LogConfig setServerEnabled(boolean b)
    {
        serverEnabled = boxBoolean(b);
        return this;
    }
    
    private static Boolean boxBoolean(boolean b) { return b; }

    /**
     * Returns true if console, file or server output may be enabled.
     */
    public boolean isEnabled()
    {
        // An unset console or file setting counts as enabled, but an unset server does not. For
        // example, console false with file unset gives true.
        return consoleEnabled == null
            || consoleEnabled.booleanValue()
            || fileEnabled == null
            || fileEnabled.booleanValue() 
            || (serverEnabled != null && serverEnabled.booleanValue())
            ;
    }
    
    public LogConfig setConsoleEnabled(boolean b)
    {
        consoleEnabled = boxBoolean(b);
        return this;
    }
}
