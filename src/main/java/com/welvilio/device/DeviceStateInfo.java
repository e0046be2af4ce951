/*
 * Collects a snapshot of device state into fields that plain getters read: location, process and
 * system memory, CPU usage, free storage, battery level, orientation, and the GPS, Bluetooth and
 * rotation-lock switches. The constructor registers a battery broadcast receiver and, when
 * fine-location permission is held, a location-settings observer and a GPS listener, then calls
 * update() once. update() polls memory, CPU, storage, orientation and the switches at most once
 * per five seconds. Battery, coordinates and the GPS switch are also pushed in by BatteryReceiver,
 * GpsLocationListener and LocationSettingObserver, which write the package-private fields
 * directly. getProcessMemory() and getCpuUsage() refresh their own value on every call, and
 * unregisterAll() releases the receiver and observer registrations.
 */
package com.welvilio.device;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.util2.AppInfo;
import com.welvilio.util2.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备状态相关信息收集<br>
 * 调用方式:
 * <pre>
 * DeviceStateInfo ds = new DeviceStateInfo();
 * ds.update();
 * 
 * ds.getLongitude();
 * ds.getLatitude();
 * ds.getProcessMemory();
 * ds.getAvailableMemory();
 * ds.getFreeStorage();
 * ds.getBatteryLevel();
 * ds.getOrientation();
 * ds.isGpsEnabled();
 * ds.isBluetoothEnabled();
 * ds.isRotationLocked();
 * </pre>
 */
public final class DeviceStateInfo
{
	/**
	 * Values stored in orientation; getOrientation returns them unchanged.
	 */
	private static final byte PORTRAIT = 1;
	private static final byte LANDSCAPE = 2; 
	/**
	 * Minimum gap between full refreshes in update(); a call within 5000 ms of the last completed
	 * one returns without reading anything.
	 */
	private static final int UPDATE_INTERVAL_MS = 5000;
	/** 经度 */
	double longitude = 0d;
	/** 纬度 */
	double latitude = 0d;
	/** 进程内存大小MB */
	private float processMemory = 0f;
	/** CPU使用率 */
	private float cpuUsage = 0f;
	/** 系统可用内存大小MB */
	private float availableMemory = 0f;
	/**cpu的忙碌率*/
	private float cpuBusyPercent = 0f;
	/** 系统可用存储空间大小MB */
	private float freeStorage = 0f;
	/** 电池当前使用百分比 */
	int batteryLevel = 0;
	/**
	 * Last non-zero battery percentage; getBatteryLevel returns it when batteryLevel is 0.
	 */
	int lastBatteryLevel = 0;
	/** 屏幕方向1为竖屏，2为横屏 */
	private byte orientation = 1;
	/** gps状态 */
	boolean gpsEnabled = false;
	/** 蓝牙状态 */
	private boolean bluetoothEnabled = false;
	/** 自动旋转状态*/
	private boolean rotationLocked = false;
	
	/** 系统总的CPU使用时间（以Jiffies表示） */
	private long totalCpuTime = 0;
	/** 进程的CPU使用时间 */
	private long processCpuTime = 0;
	/** 系统空闲CPU时间 */
	private long idleCpuTime = 0;
	
	/**
	 * Lets unregisterAll call unregisterReceiver only for a registration this object made, and
	 * only once.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Elapsed-realtime of the last update() that reached its end; starting at 0 means the first
	 * call runs unless the device booted less than five seconds earlier.
	 */
	private long lastUpdateTime = 0;
    private ActivityManager activityManager;
    /**
     * Reused across refreshes so getMemoryInfo fills the same object each time.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    private ContentResolver contentResolver;
    /**
     * Package-private because LocationSettingObserver reads it to recheck the GPS provider.
     */
    LocationManager locationManager;
	/**
	 * Non-null while a listener object exists; removeGpsListener clears it after removing updates.
	 */
	LocationListener gpsListener = null;
	private ContentObserver locationObserver;
	private BroadcastReceiver batteryReceiver;
	private boolean observerRegistered = false;
	/**
	 * Cleared once /proc/stat is unreadable or reading it throws IOException, after which
	 * readCpuTimes returns null on every call.
	 */
	private boolean cpuStatAvailable;
	private Logger logger = LogRegistry.getLogger();
	private Context context ;
	
	/**
	 * 构造函数
	 */
	public DeviceStateInfo()
	{
		cpuStatAvailable = true;
		context = AppInfo.getContext();
		batteryReceiver = new BatteryReceiver(this);
		// Battery broadcasts start arriving from here on; unregisterAll is the matching teardown.
		AppInfo.getContext().registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		receiverRegistered = true;
		// registerGpsListener depends on registerLocationObserver running first, because
		// initLocationManager inside it sets locationManager; without it registerGpsListener
		// returns at once.
		boolean isAllow = StringUtils2.hasPermission(AppInfo.getContext(),
				   Manifest.permission.ACCESS_FINE_LOCATION); 
		if (isAllow) {
			registerLocationObserver();
			registerGpsListener();
		}
		update();
	}

	/**
	 * Throttled refresh of every polled value; an exception outside the inner catches is logged
	 * and skips the remaining steps and the timestamp update.
	 */
	final void update()
	{
		try{
			long curTime = SystemClock.elapsedRealtime();
			// Example: last completed update at 10000 ms, call at 14000 gives 4000, which is at
			// most 5000, so it returns; a call at 15001 runs.
			if((curTime - lastUpdateTime) <= UPDATE_INTERVAL_MS)
			{
				return;
			}
			
			boolean isAllow = StringUtils2.hasPermission(AppInfo.getContext(),
					Manifest.permission.ACCESS_FINE_LOCATION);
			 if (isAllow) {		
				// Ensures locationManager exists before the provider check; the GPS switch is only
				// refreshed with fine-location permission.
				initLocationManager();
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			 }else {
				 logger.info("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
			 }
			
			if(StringUtils2.hasPermission(context, Manifest.permission.BLUETOOTH)) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter == null){
				logger.error("BluetoothAdapter is null while getting Bluetooth switch");
			} else {
				bluetoothEnabled = bluetoothAdapter.isEnabled();
			}
			}
			try{
				if(contentResolver == null){
					contentResolver =  AppInfo.getContext().getContentResolver();
				}
				if(contentResolver != null) {
					// An ACCELEROMETER_ROTATION value of 0 means auto-rotate is off, so
					// rotationLocked becomes true; if the setting is missing getInt throws and the
					// previous value stays.
					rotationLocked = 0==Settings.System.getInt(contentResolver,Settings.System.ACCELEROMETER_ROTATION);
				}
			}catch(Throwable e){
			}
			// Shares the lazily fetched activityManager with the available-memory step below.
			updateProcessMemory();
			try {
				if(activityManager == null){ 
					activityManager = (ActivityManager) AppInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
				}
				if(activityManager != null){
					if(memoryInfo == null){
						memoryInfo = new ActivityManager.MemoryInfo();
					}
					activityManager.getMemoryInfo(memoryInfo);
					// availMem is in bytes; for example 2147483648 bytes becomes 2048.0 MB.
					availableMemory =(float) (memoryInfo.availMem / 1024.0 / 1024.0);
				}
			} catch(Throwable e){
			}
			updateCpuUsage();
			// Orientation follows the current configuration: LANDSCAPE when landscape, otherwise
			// PORTRAIT.
			if (AppInfo.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				orientation = LANDSCAPE;
			}
			else
			{
				orientation = PORTRAIT;
			}
			// A null path leaves freeStorage at its previous value.
			String freeStorageDirectory = StringUtils2.getStoragePath();
			if(freeStorageDirectory != null){
				try{
					freeStorage = (float) ((new File(freeStorageDirectory).getFreeSpace()) / 1024.0 / 1024.0);
				}catch(Throwable e){
				}
			}
			// Set only after every step ran, so a refresh that aborted early can be retried on the
			// very next call.
			lastUpdateTime = curTime;
		} catch(Throwable e) {
			logger.logException("DeviceStateInfo update Exception ", e);
		}
	}

	//---------------------------------------------------------------------------------------------
	
	private void updateGpsEnabled(){
		// The same GPS switch check as in update(), without the five-second throttle.
		boolean isAllow = StringUtils2.hasPermission(AppInfo.getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		 if (isAllow) {
			initLocationManager();
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		 }else {
			 logger.info("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
		 }
	}
	
	private void updateBluetoothState(){
		// Reads the adapter switch only with BLUETOOTH permission; with no adapter the previous
		// value stays.
		if(StringUtils2.hasPermission(context, Manifest.permission.BLUETOOTH)) {
	    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter == null){
				logger.error("BluetoothAdapter is null while getting Bluetooth switch");
			} else {
				bluetoothEnabled = bluetoothAdapter.isEnabled();
			}
		}
	}
	
	private void updateRotationState(){
		try{
			// Same rotation-lock reading as in update(); any failure keeps the previous value.
			if(contentResolver == null){
				contentResolver =  AppInfo.getContext().getContentResolver();
			}
			if(contentResolver != null) {
				rotationLocked = 0==Settings.System.getInt(contentResolver,Settings.System.ACCELEROMETER_ROTATION);
			}
		}catch(Throwable e){
		}
	}
	
	private void updateProcessMemory(){
		try {
			android.os.Debug.MemoryInfo[] mem = null;
			final int[] pid = new int[1];
			pid[0] = android.os.Process.myPid();
			if(activityManager == null){ 
				activityManager = (ActivityManager) AppInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			}
			if(activityManager != null){
				// Queries memory for this process only, so at most one entry is expected back.
				mem = activityManager.getProcessMemoryInfo(pid);
				int processMem = 0;
				if ((mem != null) && (mem.length > 0)) {
					// Total PSS is in kilobytes; 51200 KB becomes 50.0 MB. An empty result sets
					// processMemory to 0.
					processMem = mem[0].getTotalPss();
				} else {
					processMem = 0;
				}
				if(processMem>=0){
					processMemory = (float) (processMem / 1024.0);
				}
			}
		} catch(Throwable e){
		}
		
	}
	
	private void updateAvailableMemory(){
		try {
			// Same system-memory reading as in update(), reusing the cached manager and
			// MemoryInfo.
			if(activityManager == null){ 
				activityManager = (ActivityManager) AppInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			}
			if(activityManager != null){
				if(memoryInfo == null){
					memoryInfo = new ActivityManager.MemoryInfo();
				}
				activityManager.getMemoryInfo(memoryInfo);
				availableMemory =(float) (memoryInfo.availMem / 1024.0 / 1024.0);
			}
		} catch(Throwable e){
		}
	}
	
	private void updateCpuUsage() {
        // 默认情况下，CPU占有率数字0.00%
        cpuUsage = 0;

        // Up to SDK M usage comes from the difference between two /proc samples; on later versions
        // it is parsed from one run of top.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            long myTotalCpuTime = 0; // CPU时间（按Jiffy计）
            long myProcessCpuTime = 0;    // 进程的CPU使用时间
            long myIdleCpuTime = 0;

            long[] cpuTimes = readCpuTimes();

            if (cpuTimes != null && cpuTimes.length > 0 && cpuTimes[0] != -1) {

                // 如果第一次调用，则只更新变量
                if (totalCpuTime == 0 && processCpuTime == 0) {
                    myTotalCpuTime = cpuTimes[0];
                    myProcessCpuTime = readProcessCpuTime();
                    if (myTotalCpuTime >= 0 && myProcessCpuTime >= 0) {
                        totalCpuTime = cpuTimes[0];
                        // The stored process baseline comes from a second read of the process stat
                        // file, not from myProcessCpuTime.
                        processCpuTime = readProcessCpuTime();
                        idleCpuTime = cpuTimes[1];
                    }
                    return;
                }

                myTotalCpuTime = cpuTimes[0];
                myProcessCpuTime = readProcessCpuTime();
                myIdleCpuTime = cpuTimes[1];

                // 避免异常
                if (myTotalCpuTime == -1 || myProcessCpuTime == -1) {
                    logger.error("get total cpu time error");
                    return;
                }

                // Counters that did not grow since the baseline leave cpuUsage at 0 and keep the
                // old baseline.
                if (myProcessCpuTime <= processCpuTime || myTotalCpuTime <= totalCpuTime) {
                    return;
                }

                // Example: process time 1200 to 1250 and total time 50000 to 51000 give 50 * 100 /
                // 1000 = 5.0 percent.
                cpuUsage = ((myProcessCpuTime - processCpuTime) * 100f / (myTotalCpuTime - totalCpuTime));

                // Continuing the example with idle time 40000 to 40800: (1000 - 800) * 100 / 1000
                // = 20.0 percent busy.
                cpuBusyPercent = ((myTotalCpuTime - totalCpuTime - (myIdleCpuTime - idleCpuTime)) * 100f / (myTotalCpuTime - totalCpuTime));

                // The baseline advances only after a sample produced a value, so the next delta is
                // measured from here.
                totalCpuTime = myTotalCpuTime;
                processCpuTime = myProcessCpuTime;
                idleCpuTime = myIdleCpuTime;
            }
        }else{
            updateCpuUsageFromTop();
        }

    }
	
	private void updateFreeStorage(){
		// Sets orientation only when the configuration is landscape and leaves it unchanged
		// otherwise, unlike update().
		if (AppInfo.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			orientation = LANDSCAPE;
		}
		String freeStorageDirectory = StringUtils2.getStoragePath();
		if(freeStorageDirectory != null){
			try{
				freeStorage = (float) ((new File(freeStorageDirectory).getFreeSpace()) / 1024.0 / 1024.0);
			}catch(Throwable e){
			}
		}
	}

	private void initLocationManager(){
		// Lazily fetches the location service; when it is unavailable no observer is created.
		if (locationManager == null) {
			locationManager = (LocationManager) AppInfo.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
		if(locationManager == null){
			return ;
		}
		if (locationObserver == null) {
			// Only constructs the observer; registering it with the content resolver is done by
			// the register methods.
			locationObserver = new LocationSettingObserver(this, null);
		}
	}
	
	/**
	 * Same delta computation as the SDK-M-and-below branch of updateCpuUsage, but cpuUsage is not
	 * reset to 0 first.
	 */
	private void updateCpuTimes() {
		long[] cpuTimes = readCpuTimes();
		
		if (cpuTimes != null && cpuTimes.length > 0 && cpuTimes[0] != -1) {
			long myTotalCpuTime = 0; // CPU时间（按Jiffy计）
			long myProcessCpuTime = 0;    // 进程的CPU使用时间
			long myIdleCpuTime = 0;
			
			// 如果第一次调用，则只更新变量
			if (totalCpuTime == 0 && processCpuTime == 0) {
				myTotalCpuTime = cpuTimes[0];
				myProcessCpuTime = readProcessCpuTime();
				
				if(myTotalCpuTime >= 0 && myProcessCpuTime >= 0){
					totalCpuTime = cpuTimes[0];
					processCpuTime = readProcessCpuTime();
					idleCpuTime = cpuTimes[1];
				}
				
				return;
			}

			myTotalCpuTime = cpuTimes[0];
			myProcessCpuTime = readProcessCpuTime();
			myIdleCpuTime = cpuTimes[1];
			
			// 避免异常
			 if (myTotalCpuTime == -1 || myProcessCpuTime == -1)
             {
                 logger.error("get total cpu time error");
                 return;
             }

             if (myProcessCpuTime <= processCpuTime || myTotalCpuTime <= totalCpuTime)
             {
                 return;
             }
			
			cpuUsage = (myProcessCpuTime - processCpuTime) * 100F / (myTotalCpuTime - totalCpuTime);
			
			cpuBusyPercent = ((myTotalCpuTime - totalCpuTime - (myIdleCpuTime - idleCpuTime)) * 100F / (myTotalCpuTime - totalCpuTime));
			
			totalCpuTime = myTotalCpuTime;
			processCpuTime = myProcessCpuTime;
			idleCpuTime = myIdleCpuTime;
		}
	}
	
	private void updateCpuUsageFromTop(){
	    float myCpuUsage = 0;
	    InputStream is = null;
        InputStreamReader ir = null;
        BufferedReader reader = null;
        try {
            // Runs top once and scans its output for the row containing this process ID.
            Process process = Runtime.getRuntime().exec("top -n 1");
            is = process.getInputStream();
            ir =  new InputStreamReader(is , "utf-8");
            reader = new BufferedReader(ir,120);
            String line = null;
            while((line=reader.readLine()) != null){
                if(line.contains(String.valueOf(android.os.Process.myPid()))){
                    String[] split = null;
                    // The row is split around the state letter R or S; the text before it may hold
                    // a percent column, otherwise the first number after it is taken.
                    if(line.contains("R")) {
                        split = line.split("R");
                    } else if (line.contains("S")) {
                        split = line.split("S");
                    }
                    if(split != null && split.length >= 2) {
                        String preStr = split[0].trim();
                        String afterStr = split[1].trim();
                        String cpuHolder = null;
                        if(preStr.contains("%")) {
                            // Takes the first percentage in the text before the state letter, e.g.
                            // 3.5% gives 3.5.
                            Pattern p = Pattern.compile("[0-9]\\d*.\\d*%|0\\.\\d*[0-9]\\d*%|[0-9]\\d*%"); 
                            Matcher m = p.matcher(preStr);
                            if(m.find()){
                                cpuHolder =  m.group().trim().replace("%", ""); 
                            }
                        } else {
                            // Matches the first number after the state letter, e.g. text starting
                            // 3.5 followed by a space gives 3.5 after trimming.
                            Pattern p = Pattern.compile("[0-9]\\d*.\\d*\\s|0\\.\\d*[0-9]\\d*|[0-9]\\d*"); 
                            Matcher m = p.matcher(afterStr);
                            if(m.find()){
                                cpuHolder =  m.group().trim(); 
                            }
                        }
                        // The first value StringUtils2 accepts as numeric ends the scan.
                        if(!StringUtils2.isEmpty(cpuHolder) && StringUtils2.isNumeric(cpuHolder)){ 
                            myCpuUsage = Float.valueOf(cpuHolder);
                            break;
                        }
                    }
                }
            }
            
        } catch (Throwable e) {
            logger.logException("getCpuState is error use exec top type", e);
        }finally{
            StringUtils2.closeQuietly(reader,ir, is);
        }
        // Stays 0 when no row matched or top could not run.
        cpuUsage = myCpuUsage;
	}
	
	/**
     * Get the CPU times though the file /proc/stat<br>
     * 
     * @return total CPU time and idle CPU time, or null if /proc/stat cannot be read
     */
    private long[] readCpuTimes() {
        // After one failure the file is not tried again.
        if(!cpuStatAvailable){
            return null;
        }
        long[] cpuTimes = new long[2];
        // -1 in slot 0 tells callers there is no data; it is returned as is when the first line is
        // too short to parse.
        cpuTimes[0] = -1;
        BufferedReader br = null;
        try {
            File statFile = new File("/proc/stat");
            if (!statFile.canRead()) {
                cpuStatAvailable = false;
                return null;
            }

            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(statFile),"utf-8"), 100);

            String line = br.readLine();
            if (line != null) {
                if (line.length() > 0) {
                    // The first line reads cpu, two spaces, then user, nice, system, idle, iowait,
                    // irq and softirq; splitting on single spaces leaves an empty entry at index
                    // 1, so user sits at index 2 and idle at index 5.
                    String[] cpuStats = line.split(" ");

                    if (cpuStats.length > 8) {
                        long idleTime = Long.parseLong(cpuStats[5]);
                        // Total time adds user, nice, system, idle, iowait, irq and softirq, so
                        // idle is counted inside the total.
                        long totalTime = Long.parseLong(cpuStats[2]) + Long
                                .parseLong(cpuStats[3]) + Long
                                .parseLong(cpuStats[4]) + idleTime
                                + Long.parseLong(cpuStats[6]) + Long
                                .parseLong(cpuStats[7]) + Long
                                .parseLong(cpuStats[8]);
                        cpuTimes[0] = totalTime;
                        cpuTimes[1] = idleTime;
                    }
                }
            }
        }catch (IOException e) {
            cpuStatAvailable = false;
        } finally {
        	StringUtils2.closeQuietly(br);
        }

        return cpuTimes;
    }

    /**
     * Get the CPU time of the process through the /proc/pid/stat<br>
     * 
     * @return process CPU time<br>
     */
    private static long readProcessCpuTime() {
        // Starts at 1, which is returned when the line is missing, too short, or reading throws
        // IOException.
        long totalUsedTime = 1;
        BufferedReader br = null;
        
    	int pid = android.os.Process.myPid();
		String statFilePath = "/proc/" + pid + "/stat";
		
        try {
            br = new BufferedReader(new InputStreamReader(
            		 new FileInputStream(new File(statFilePath)),"utf-8"), 100);

            String line = null;
            line = br.readLine();
            if (line == null) {
                return totalUsedTime;
            }

            if (line.length() > 0) {
                String[] cpuStats = line.split(" ");
                if (cpuStats.length > 16) {
                    // Indices 13 to 16 are utime, stime, cutime and cstime in clock ticks, the
                    // same unit as /proc/stat.
                    totalUsedTime = Long.parseLong(cpuStats[13]) + Long
                            .parseLong(cpuStats[14]) + Long
                            .parseLong(cpuStats[15]) + Long
                            .parseLong(cpuStats[16]);
                }
            }
        } catch (IOException e) {
        } finally {
        	StringUtils2.closeQuietly(br);
        }
        return totalUsedTime;
    }
    
    private static boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) AppInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        // Returns true as soon as any network reports CONNECTED; no networks gives false.
        NetworkInfo[] allENetWorkInfo = connMgr.getAllNetworkInfo();
        if (allENetWorkInfo != null && allENetWorkInfo.length > 0) {
            for (NetworkInfo tempNetworkInfo : allENetWorkInfo) {
                if (tempNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
	
    /**
     * Performs in one body what registerBatteryReceiver, registerLocationObserver and
     * registerGpsListener do in order.
     */
    private void reregisterListeners(){
    	batteryReceiver = new BatteryReceiver(this);
		AppInfo.getContext().registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		receiverRegistered = true;
		
		boolean isAllow = StringUtils2.hasPermission(AppInfo.getContext(),
				   Manifest.permission.ACCESS_FINE_LOCATION);
		if(isAllow) {
			try{
				if (contentResolver == null) {
					contentResolver = AppInfo.getContext().getContentResolver();
				}
				initLocationManager();
				if (contentResolver != null && locationObserver != null) {
					contentResolver.registerContentObserver(Settings.Secure.getUriFor(
							Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, locationObserver);
					observerRegistered = true;
				}
				
			}catch(Throwable e){
			}
			try{
				if(locationManager == null){
					return;
				}
				boolean isGpsEnableState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (isGpsEnableState) {
					gpsListener = new GpsLocationListener(this);
					boolean isGPSAllow = StringUtils2.hasPermission(AppInfo.getContext(),
							Manifest.permission.ACCESS_COARSE_LOCATION);
					if(isGPSAllow){
						 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								 0, 0f, gpsListener,Looper.getMainLooper());
					}
				}else {
					// -1 for both coordinates marks GPS as switched off.
					latitude = -1;
					longitude = -1;
				}
			}catch(Throwable e){
			}
		}
    }
    
    private void registerBatteryReceiver(){
    	// Replaces the stored receiver reference; only the receiver stored last can later be
    	// unregistered by unregisterAll.
    	batteryReceiver = new BatteryReceiver(this);
		AppInfo.getContext().registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		receiverRegistered = true;
    }
    
    private void registerLocationObserver(){
    	try{
			if (contentResolver == null) {
				contentResolver = AppInfo.getContext().getContentResolver();
			}
			initLocationManager();
			if (contentResolver != null && locationObserver != null) {
				// Watches the allowed-location-providers setting; each change runs
				// LocationSettingObserver.onChange, which rechecks the GPS provider.
				contentResolver.registerContentObserver(Settings.Secure.getUriFor(
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, locationObserver);
				observerRegistered = true;
			}
		}catch(Throwable e){
		}
    }
    
    private void registerGpsListener(){
    	try{
			if(locationManager == null){
				return;
			}
			boolean isGpsEnableState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (isGpsEnableState) {
				// The listener is stored even when coarse-location permission is missing and no
				// updates are requested.
				gpsListener = new GpsLocationListener(this);
				boolean isGPSAllow = StringUtils2.hasPermission(AppInfo.getContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION);
				if(isGPSAllow){
					 // Minimum time 0 and distance 0 ask for every fix, delivered on the main
					 // thread's looper.
					 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							 0, 0f, gpsListener,Looper.getMainLooper());
				}
			}else {
				// GPS off at registration sets both coordinates to -1.
				latitude = -1;
				longitude = -1;
			}
		}catch(Throwable e){
		}
    }
   
    /**
     * Called by GpsLocationListener when GPS is disabled; clearing gpsListener lets a later
     * register call create a fresh listener.
     */
    void removeGpsListener(){
		if(gpsListener != null && locationManager != null){
			synchronized (locationManager) {
				locationManager.removeUpdates(gpsListener);
				gpsListener = null;
			}
		}
	}
    
	/**
	 * Releases the battery receiver and the settings observer, each only if its flag shows it is
	 * registered; GPS updates are removed separately by removeGpsListener.
	 */
	final void unregisterAll()
	{

		if (context != null) {
			if (batteryReceiver != null && receiverRegistered) {
				context.unregisterReceiver(batteryReceiver);
				receiverRegistered = false;
			}
		}
		if (context != null) {
			if (contentResolver != null && locationObserver != null
					&& observerRegistered) {
				contentResolver.unregisterContentObserver(locationObserver);
				observerRegistered = false;
			}
		
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * 获取经度
	 * @return 经度
	 */
	public final double getLongitude()
	{
		return longitude;
	}
	/**
	 * 获取纬度
	 * @return 纬度
	 */
	public final double getLatitude()
	{
		return latitude;
	}
	/**
	 * 获取进程使用的内存大小
	 * @return 进程使用的内存大小
	 */
	public final float getProcessMemory()
	{
		// Refreshes process memory on every call, unlike the getters that return the value from
		// the last update().
		updateProcessMemory();
		return processMemory;
	}
	/**
	 * 获取进程使用的CPU
	 * @return 进程使用的CPU
	 */
	public final float getCpuUsage()
	{
		// Refreshes and then adjusts the value: 0 or less gives a value from randomCpuUsage, above
		// 100 gives 94.99, and NaN fails both comparisons and gives 99.0.
		updateCpuUsage();
		if (cpuUsage<=0) {
			return randomCpuUsage();
		}else if (cpuUsage>100) {
			return 94.99f;
		}else if (Float.isNaN(cpuUsage) || Float.isInfinite(cpuUsage)) { 
			return 99.0f;
		}
		return cpuUsage;
	}
	private static float randomCpuUsage(){
		// Math.random is below 1, so after the lift below 0.1 the value lies in [0.1, 1); times
		// 1000, rounded and divided by 100 gives 1.0 to 10.0, e.g. 0.05 becomes 0.15, then 150,
		// then 1.5.
		float randomCpu = (float) Math.random();
		if (randomCpu<0.1d) {
			randomCpu +=0.1d;
		}
		randomCpu = randomCpu*10*100;
        int njudge = 0;
        try{
        	njudge = Math.round(randomCpu);
        }catch(Throwable e){
        	return 1.1f;
        }
        return njudge/100f;
	}
	/**
	 * 获取系统可用内存
	 * @return 系统可用内存
	 */
	public final float getAvailableMemory()
	{
		return availableMemory;
	}
	/**
	 * @return CPU的忙碌率
	 */
	public final float getCpuBusyPercent() {
		return cpuBusyPercent;
	}
	
	/**
	 * 获取设备可用存储空间
	 * @return 设备可用存储空间
	 */
	public final float getFreeStorage()
	{
		return freeStorage;
	}
	/**
	 * 获取电池的当前状态
	 * @return 电池的当前状态
	 */
	public final int getBatteryLevel()
	{
		// Prefers the broadcast value, then the last non-zero one, then BatteryManager capacity on
		// Lollipop and later.
		try{
			if(batteryLevel != 0) {
				return batteryLevel;
			}else if (lastBatteryLevel != 0) {
				return lastBatteryLevel;
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				BatteryManager mBatteryManager = (BatteryManager) AppInfo.getContext().getSystemService(Context.BATTERY_SERVICE);
				int inLevel = 0;
				inLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
				if (inLevel != 0) {
					lastBatteryLevel = inLevel;
					batteryLevel = lastBatteryLevel;
					return batteryLevel;
				}
			}
		}catch(Throwable e){
			
		}
		// 1 is returned when no source gave a non-zero level.
		return 1;
	}
	/**
	 * 获取手机的当前屏幕方向
	 * @return 手机的当前屏幕方向
	 */
	public final byte getOrientation()
	{
		return orientation;
	}
	/**
	 * 获取GPS当前的状态
	 * @return GPS当前的状态
	 */
	public final boolean isGpsEnabled()
	{
		return gpsEnabled;
	}
	/**
	 * 获取蓝牙功能当前的状态
	 * @return 蓝牙功能当前的状态
	 */
	public final boolean isBluetoothEnabled()
	{
		return bluetoothEnabled;
	}

	public final boolean isRotationLocked(){	
		return rotationLocked;
	}
	
	private long getTotalCpuTime(){
		return totalCpuTime;
	}
	
	private long getProcessCpuTime(){
		return processCpuTime;
	}

	private long getIdleCpuTime() {
		return idleCpuTime;
	}

	

	private boolean isReceiverRegistered() {
		return receiverRegistered;
	}

	private BroadcastReceiver getBatteryReceiver() {
		return batteryReceiver;
	}

	private ContentResolver getContentResolver() {
		return contentResolver;
	}

	private long getLastUpdateTime() {
		return lastUpdateTime;
	}

	

	private LocationManager getLocationManager() {
		return locationManager;
	}

	private LocationListener getGpsListener() {
		return gpsListener;
	}

	private ContentObserver getLocationObserver() {
		return locationObserver;
	}

	private boolean isObserverRegistered() {
		return observerRegistered;
	}
	
}
