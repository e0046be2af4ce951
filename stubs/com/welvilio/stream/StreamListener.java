// Stand-in for the monitoring agent's stream watcher (outside SDK that no registry serves).
package com.welvilio.stream;

public interface StreamListener {
    void streamComplete(StreamEvent streamEvent);

    void streamError(StreamEvent streamEvent);
}
