/*
 * Picks one node id from a set or a list of nodes, and both overloads apply the same rule.
 */
package com.torvelor.phonebatterylevel.datalayer;

import com.google.android.gms.wearable.n;

import java.util.List;
import java.util.Set;

/*
Chooses one of the devices in the input set
 */
public final class NodeIds {


    public static String pickNodeId(Set<n> nodes) {

        String nodeId = null;

        for (n node : nodes) {

            // The first node whose b() is true wins at once. Otherwise the last node visited is
            // returned, or null for an empty input.
            if (node.b()) {

                nodeId = node.a();
                break;


            } else{
                nodeId = node.a();
            }
        }

        return nodeId;

    }

    public static String pickNodeId(List<n> nodes) {

        String nodeId = null;

        for (n node : nodes) {

            if (node.b()) {

                nodeId = node.a();
                break;


            } else{
                nodeId = node.a();
            }
        }

        return nodeId;

    }
}
