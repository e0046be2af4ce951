// Stand-in for the monitoring agent's ConfigHostnameVerifier (outside SDK that no registry serves).
package com.welvilio.config2;

public class ConfigHostnameVerifier {
}
