/*
 * Holds mutable static int parameters with default values. Each is paired with a public setter
 * that overwrites it without any range check. Code that reads a field only sees a change if it
 * reads after the setter runs.
 */
package jp.co.telvezo.optialib.config;

/**
 * 実行時に変更可能な数値パラメータ
 */
public final class NetworkConfig {

	public static int shortTimeout = 2000;             
    public static void setShortTimeout(int v) { shortTimeout = v; }

	public static int flagNone = 0;                    
    public static void setFlagNone(int v) { flagNone = v; }

	public static int longTimeout = 15000;             
    public static void setLongTimeout(int v) { longTimeout = v; }

	public static int bufferSize = 1024;               
    public static void setBufferSize(int v) { bufferSize = v; }

	public static int readBufferSize = 1024;           
    public static void setReadBufferSize(int v) { readBufferSize = v; }

	public static int pollInterval = 1000;             
    public static void setPollInterval(int v) { pollInterval = v; }

	public static int retryDelay = 500;                
    public static void setRetryDelay(int v) { retryDelay = v; }

	public static int mediumTimeout = 3000;            
    public static void setMediumTimeout(int v) { mediumTimeout = v; }

	public static int sessionTimeout = 30000;          
    public static void setSessionTimeout(int v) { sessionTimeout = v; }

	public static int maxByteValue = 255;              
    public static void setMaxByteValue(int v) { maxByteValue = v; }

	/**
	 * 0x20 is 32, the same default as blockSize, but the two fields are set independently.
	 */
	public static int keySize = 0x20;                       
    public static void setKeySize(int v) { keySize = v; }

	/**
	 * As a Java int this literal is negative (-65536), because its top bit is set.
	 */
	public static int argbMask = 0xffff0000;           
    public static void setArgbMask(int v) { argbMask = v; }

	public static int maxRetries = 5;                  
    public static void setMaxRetries(int v) { maxRetries = v; }

	public static int stateIdle = 0;                   
    public static void setStateIdle(int v) { stateIdle = v; }

	public static int stateActive = 1;                 
    public static void setStateActive(int v) { stateActive = v; }   

	public static int blockSize = 0x20;                     
    public static void setBlockSize(int v) { blockSize = v; }

	/**
	 * 0xc0 is 192.
	 */
	public static int thresholdHigh = 0xc0;      
    public static void setThresholdHigh(int v) { thresholdHigh = v; }

	public static int smallStep = 40;
    public static void setSmallStep(int v) { smallStep = v; }

	public static int smallCount = 10;
    public static void setSmallCount(int v) { smallCount = v; }

	public static int updateInterval = 250;
    public static void setUpdateInterval(int v) { updateInterval = v; }

	/**
	 * DeviceInfo copies this into signalThreshold when its single instance is built, so later
	 * changes do not reach that instance; the default 50 is above every limit in its mobile and
	 * WiMAX checks, so those links count as slow.
	 */
	public static int percentLimit = 50;
    public static void setPercentLimit(int v) { percentLimit = v; }

	public static int delayMs = 1000;
    public static void setDelayMs(int v) { delayMs = v; }

	public static int heartbeatTimeout = 10000;
    public static void setHeartbeatTimeout(int v) { heartbeatTimeout = v; }

	public static int responseTimeout = 10000;
    public static void setResponseTimeout(int v) { responseTimeout = v; }

	public static int attemptLimit = 5;
    public static void setAttemptLimit(int v) { attemptLimit = v; }
}
