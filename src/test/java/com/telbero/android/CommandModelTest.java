/*
 * Unit tests of the command model. They cover parsing a JSON batch into typed SGCommand objects,
 * dropping commands that lack required fields, keeping event commands through a Parcel, and the
 * JSON each server command carries in its params map. Commands are written with Run.c as strings
 * of the form {"c": name, "p": {...}}.
 */
package com.telbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.model.commands.client.v_1_0.SGbroadcastEvent_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGcloseView_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGregisterEvents_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowAlert_1_0;
import com.telbero.android.lib.model.commands.client.v_1_1.SGopenPage_1_1;
import com.telbero.android.lib.model.commands.server.SGServerCommand;
import com.telbero.android.lib.model.commands.server.SGdataRequest;
import com.telbero.android.lib.model.commands.server.SGgetPage;
import com.telbero.android.lib.model.commands.server.SGlocationServiceStatusDidChange;
import com.telbero.android.lib.model.commands.server.SGopenPushNotification;
import com.telbero.android.lib.model.commands.server.SGsetLocation;
import com.telbero.android.lib.model.commands.server.SGsetPushToken;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandModelTest {

  @Test
  public void aBatchParsesIntoTypedCommandsOfTheNewestVersionThatExists() throws Exception {
    // The 1.1 batch gives openPage its 1.1 class, while showAlert and closeView fall back to their
    // 1.0 classes. The onCompletion command comes after cmds, which makes three in that order.
    SGCommands batch = new SGCommands("{\"ver\":\"1.1\",\"cmds\":[" + Run.c("openPage", "src", "sgapi:index") + ","
        + Run.c("showAlert", "title", "Hi") + "],\"onCompletion\":[" + Run.c("closeView") + "]}");
    List<SGCommand> cmds = batch.getSgCommandList();
    assertEquals(3, cmds.size());
    assertTrue(cmds.get(0) instanceof SGopenPage_1_1);
    assertTrue(cmds.get(1) instanceof SGshowAlert_1_0);
    assertTrue(cmds.get(2) instanceof SGcloseView_1_0);
    assertEquals("1.1", batch.getVersionNumber());
  }

  @Test
  public void aCommandWithoutARequiredFieldIsLeftOut() throws Exception {
    // openPage has no src, and scannerCaptureImage is expected to drop out too, so only closeView
    // remains.
    SGCommands batch = new SGCommands("{\"ver\":\"1.0\",\"cmds\":[" + Run.c("openPage", "title", "no source") + ","
        + Run.c("scannerCaptureImage", "width", "10") + "," + Run.c("closeView") + "]}");
    assertEquals(1, batch.getSgCommandList().size());
    assertTrue(batch.getSgCommandList().get(0) instanceof SGcloseView_1_0);
  }

  @Test
  public void eventCommandsKeepTheirEventsAndParametersThroughAParcel() throws Exception {
    // Both commands write into one parcel in turn and are read back in the same order.
    Parcel parcel = Parcel.obtain();
    new SGregisterEvents_1_0(new JSONObject(Run.c("registerEvents", "events", "[\"a\",\"b\"]"))).writeToParcel(parcel, 0);
    new SGbroadcastEvent_1_0(new JSONObject(Run.c("broadcastEvent", "event", "e", "parameters", "[1]"))).writeToParcel(parcel, 0);
    // Without rewinding to 0, the readers would start at the end of the written data.
    parcel.setDataPosition(0);
    assertEquals(2, new SGregisterEvents_1_0(parcel).getEventListSize());
    assertEquals("[1]", new SGbroadcastEvent_1_0(parcel).getEventParams().toString());
  }

  /**
   * A server command's JSON travels as a string in its params map under sgcommand_json_string;
   * this parses it back so single fields can be checked.
   */
  private static JSONObject wire(SGServerCommand cmd) throws Exception {
    return new JSONObject(cmd.getParamsMap().get("sgcommand_json_string"));
  }

  @Test
  public void theServerCommandsCarryTheirParametersUnderTheirNames() throws Exception {
    assertEquals("getPage", new SGgetPage("index").getCallName());
    assertEquals("index", wire(new SGgetPage("index")).getString("src"));
    // The four constructor arguments come back as serial, src, body and bodyContentType, in that
    // order.
    JSONObject data = wire(new SGdataRequest("7", "greeting", "{}", "application/json"));
    assertEquals("7 greeting {} application/json", data.getString("serial") + " " + data.getString("src") + " "
        + data.getString("body") + " " + data.getString("bodyContentType"));
    assertEquals("t1", wire(new SGsetPushToken("t1")).getString("token"));
    assertEquals("offer", wire(new SGopenPushNotification("offer")).getString("notificationId"));
    // The boolean and the fourth argument are not checked here; only latitude and longitude are,
    // with a delta of 0, so they must match exactly.
    JSONObject location = wire(new SGsetLocation(true, 52.5, 13.4, 5f));
    assertEquals(52.5, location.getDouble("latitude"), 0);
    assertEquals(13.4, location.getDouble("longitude"), 0);
    assertEquals(false, wire(new SGlocationServiceStatusDidChange(false)).getBoolean("enabled"));
  }
}
