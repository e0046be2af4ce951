// Stand-in for the monitoring agent's SdkStore (outside SDK that no registry serves).
package com.welvilio.config2;

public class SdkStore {
}
