/*
 * Checks that DataTypeEnum.getDataTypeEnumType turns the app's device-type ids into data kinds,
 * and that each kind's code equals the id it came from.
 */
package cn.jalvovio.lib.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTypeEnumTest {

    /** The app's device-type ids (its TypeEnum) pick the kind; the code goes back to the server unchanged. */
    @Test
    public void appTypeIdsMapToTheirKindAndBack() {
        // Indexed by id: entry 0 is a placeholder the loop skips, and id 6 maps to no kind.
        DataTypeEnum[] expected = {null, DataTypeEnum.DATA_SPORT, DataTypeEnum.DATA_SLEEP,
                DataTypeEnum.DATA_BLOOD_PRESSURE, DataTypeEnum.DATA_BLOOD_GLUCOSE, DataTypeEnum.DATA_TEMPERATURE,
                null, DataTypeEnum.DATA_SLIMMING, DataTypeEnum.DATA_HEART, DataTypeEnum.DATA_SPO2};
        for (int id = 1; id < expected.length; id++) {
            DataTypeEnum type = DataTypeEnum.getDataTypeEnumType(id);
            assertEquals("id " + id, expected[id], type);
            if (type != null) {
                // The code round-trips, e.g. id 8 gives DATA_HEART, whose getCode() is 8.
                assertEquals(id, type.getCode());
            }
        }
        // 0 means every kind; 13, past the table, maps to null.
        assertEquals(DataTypeEnum.DATA_ALL, DataTypeEnum.getDataTypeEnumType(0));
        assertNull(DataTypeEnum.getDataTypeEnumType(13));
    }
}
