/*
 * Checks that Network.setIp accepts a dotted four-part IPv4 address and returns false for each
 * malformed input without changing the stored one.
 */
package de.elvivan.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NetworkTest {

  @Test
  void setIpTakesOnlyDottedIpv4() {
    Network network = new Network("simulator", "127.0.0.1", 10001);
    assertTrue(network.setIp("255.0.10.1"));
    assertEquals("255.0.10.1", network.getIp());

    // The inputs cover null, empty, an octet above 255, three and five parts, letters, a minus
    // sign and a leading space. Each failure message names its input.
    for (String wrong : new String[] { null, "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "1.2.3.-4", " 1.2.3.4" }) {
      assertFalse(network.setIp(wrong), String.valueOf(wrong));
    }
    assertEquals("255.0.10.1", network.getIp());
  }
}
