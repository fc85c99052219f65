/*
 * Launches the app as a plain Capacitor BridgeActivity with nothing added.
 */
package nz.belmeza.container;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
