// Stand-in for the Huawei HMS scan kit (needs HMS Core and a camera on a device): only the members this app calls.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
