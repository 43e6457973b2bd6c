/*
 * Implements a JavaPOS scale service that talks to a scale on a serial port through m_ComArbiter.
 * open reads the port and unit settings from the JposEntry into m_DeviceStatus bits,
 * setDeviceEnabled attaches the port, and readWeight writes a weight request whose reply arrives
 * in NewData, which decodes the status and weight digits. In synchronous mode readWeight waits on
 * this object until NewData calls notifyAll. In asynchronous mode NewData queues a DataEvent, and
 * a timeout thread running run() queues an ErrorEvent if no weight came in time. NewJposEvent
 * forwards data and error events to the application's callbacks.
 */
package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScaleConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.ScaleService17;

public class SuperScale17 extends SuperDevice17 implements ScaleService17, ScaleConst, Runnable {

    /**
     * Limits per unit: the ounce limit is the pound limit times 16 and the gram limit is the
     * kilogram limit times 1000, so ounces match pounds and grams match kilograms.
     */
    final static int MaximumWeightPounds = 30000;
    final static int MaximumWeightKilograms = 15000;
    final static int MaximumWeightOunces = 480000;
    final static int MaximumWeightGrams = 15000000;

    /**
     * Sentinels stored in m_Weight in place of a weight; decoded weights are sums of nibbles and
     * never negative, so these cannot collide with a real reading.
     */
    final static int ScaleOverweight = -1;
    final static int NoWeightReturned = -2;

    /**
     * Timeout of the most recent asynchronous read, used by the timeout thread and by a retry
     * after an error.
     */
    int m_LastReadTimeout;
    /**
     * Last decoded weight or one of the sentinels above; written by NewData and read by
     * readWeight.
     */
    int m_Weight;
    /**
     * Timer of the pending asynchronous read; null when the read waits forever, and interrupted by
     * NewData once a usable weight arrives.
     */
    Thread m_TimeoutThread;

    public SuperScale17() {
    }

    @Override
    public void close() throws JposException {
        // Releasing a still-claimed device before closing ends the claim first; the event queue is
        // closed and dropped, which is why open builds a new one.
        if ((m_DeviceStatus & DeviceOpened) != 0) {
            if ((m_DeviceStatus & DeviceClaimed) != 0) {
                release();
            }
            m_State = JPOS_S_CLOSED;
            m_DeviceEvents.CloseQueue();
            m_DeviceEvents = null;
            m_DeviceStatus &= ~DeviceOpened;
        }
        else {
            throw new JposException(JPOS_E_CLOSED, "The device is already closed.");
        }
    }

    /**
     * Ignores the exception close throws for an already closed device, so deleting an instance
     * after close does not throw.
     */
    public void deleteInstance() throws JposException {
        try {
            close();
        }
        catch (JposException e) {
        }
    }

    public void displayText(String Data) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Scale does not support text display.");
    }

    public boolean getAsyncMode() throws JposException {
        return ((m_DeviceStatus & AsyncMode) != 0);
    }

    public boolean getCapDisplay() throws JposException {
        return ((m_DeviceStatus & ScaleDisplay) != 0);
    }

    public boolean getCapDisplayText() throws JposException {
        return false;
    }

    public boolean getCapPriceCalculating() throws JposException {
        return false;
    }

    public boolean getCapTareWeight() throws JposException {
        return false;
    }

    public boolean getCapZeroScale() throws JposException {
        return true;
    }

    public int getDeviceServiceVersion() throws JposException {
        return Scale_Version;
    }

    public int getMaxDisplayTextChars() throws JposException {
        return 0;
    }

    /**
     * Flags are tested as kilograms, ounces, grams, so if more than one is set the first match
     * wins; getWeightUnit uses the same order, keeping both answers consistent.
     */
    public int getMaximumWeight() throws JposException {
        // Unit flags: 0x1000 kilograms, 0x2000 ounces, 0x4000 grams, none set means pounds
        if ((m_DeviceStatus & ScaleWeightKilograms) != 0)
            return MaximumWeightKilograms;
        if ((m_DeviceStatus & ScaleWeightOunces) != 0)
            return MaximumWeightOunces;
        if ((m_DeviceStatus & ScaleWeightGrams) != 0)
            return MaximumWeightGrams;
        return MaximumWeightPounds;
    }

    public long getSalesPrice() throws JposException {
        return 0;
    }

    public int getTareWeight() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Scale does not support tare weight.");
    }

    public long getUnitPrice() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Scale does not support price calculation.");
    }

    public int getWeightUnit() throws JposException {
        if ((m_DeviceStatus & ScaleWeightKilograms) != 0)
            return SCAL_WU_KILOGRAM;
        if ((m_DeviceStatus & ScaleWeightOunces) != 0)
            return SCAL_WU_OUNCE;
        if ((m_DeviceStatus & ScaleWeightGrams) != 0)
            return SCAL_WU_GRAM;
        return SCAL_WU_POUND;
    }

    /**
     * Each open builds a fresh event queue and stores the callbacks before anything else, which
     * close relies on when it tears the queue down.
     */
    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {
        String WeightType;

        m_bIsSupportRMM = false;
        m_DeviceEvents = new EventQueue(this);
        m_Callbacks = eventCallbacks;
        // Attempt to read registry entries
        m_SerialPort = (String) m_JposEntry.getPropertyValue("portName");
        // Without a portName property the service falls back to COM1.
        if (m_SerialPort == null)
            m_SerialPort = "COM1";
        // Built after portName is read, so the claim name holds this entry's port.
        m_ClaimName = new StringBuilder("Scale-").append(m_SerialPort).toString();

        m_DeviceStatus |= DeviceOpened;
        // Starts the 0x3e status bits cleared on every open.
        m_DeviceStatus &= ~0x3e;

        // Determine what type of scale is being connected.
        if (m_JposEntry.hasPropertyWithName("UsesKilograms")) {
            WeightType = (String) m_JposEntry.getPropertyValue("UsesKilograms");
            // Any value other than "0" selects kilograms; "0" or a missing property clears the
            // 0x7000 bits instead, so open sets no unit flag other than kilograms.
            if (WeightType.equals("0"))
                m_DeviceStatus &= ~0x7000;
            else
                m_DeviceStatus |= ScaleWeightKilograms;
        }
        else
            m_DeviceStatus &= ~0x7000;

        // Only the presence of HasScaleDisplay matters; its value is not read.
        if (m_JposEntry.hasPropertyWithName("HasScaleDisplay"))
            m_DeviceStatus |= ScaleDisplay;
        else
            m_DeviceStatus &= ~ScaleDisplay;
        m_DeviceDescription = "Examplecorp single-cable scale service driver, 2003 Examplecorp";
        m_DeviceName = "Examplecorp scale";
        m_State = JPOS_S_IDLE;
    }

    /**
     * weightData needs at least one element, because a synchronous read stores the result in
     * weightData[0]; asynchronous reads leave it untouched and report the weight through a
     * DataEvent.
     */
    public void readWeight(int[] weightData, int timeout) throws JposException {
        // Perform necessary error checks
        if ((m_DeviceStatus & DeviceClaimed) == 0)
            throw new JposException(JPOS_E_NOTCLAIMED, "The service has not been claimed.");

        if ((m_DeviceStatus & DeviceEnabled) == 0)
            throw new JposException(JPOS_E_DISABLED, "The service has not been enabled.");

        m_Weight = 0;
        if ((m_DeviceStatus & AsyncMode) != 0) { // Asynchronous read
            RequestWeight();
            m_LastReadTimeout = timeout;
            // JPOS_FOREVER starts no timer, so the read stays pending until a usable weight
            // arrives.
            if (timeout != JPOS_FOREVER) {
                m_TimeoutThread = new Thread(this);
                m_TimeoutThread.start();
            }
            else
                m_TimeoutThread = null;
            m_DeviceStatus |= ScaleRead;
        }
        else { // Synchronous read
            m_DeviceStatus |= ScaleRead;
            synchronized (this) {
                // Set inside the lock before the request, so a reply that comes before the wait is
                // kept and its notify waits for the lock until this thread waits. If NewData
                // notifies without storing a weight the caller sees a timeout.
                m_Weight = NoWeightReturned;
                RequestWeight();
                try {
                    // Object.wait(0) waits without limit, so one millisecond is added: a timeout
                    // of 0 waits 1 ms instead of blocking forever.
                    if (timeout == JPOS_FOREVER)
                        this.wait();
                    else
                        this.wait(timeout + 1);
                }
                catch (InterruptedException e) {
                }
                // An interrupt ends the wait like a timeout; if no weight was stored meanwhile the
                // sentinel is still -2 and the timeout exception follows.
                if (m_Weight == NoWeightReturned)
                    throw new JposException(JPOS_E_TIMEOUT, "A stable non-zero weight was not available before the timeout.");
                // NewData sets the overweight sentinel only for synchronous reads.
                if (m_Weight == ScaleOverweight)
                    throw new JposException(JPOS_ESCAL_OVERWEIGHT, "The weight is over the maximum weight allowed.");
                weightData[0] = m_Weight;
            }
        }
    }

    public void setAsyncMode(boolean async) throws JposException {
        if (async)
            m_DeviceStatus |= AsyncMode;
        else
            m_DeviceStatus &= ~AsyncMode;
    }

    /**
     * Once claimed, disabling never throws, since every failure on that path is ignored and the
     * enabled flag is cleared regardless.
     */
    public void setDeviceEnabled(boolean Enable) throws JposException {
        if ((m_DeviceStatus & DeviceClaimed) == 0)
            throw new JposException(JPOS_E_NOTCLAIMED);

        if (Enable) {
            try {
                // Exceptions from the event queue are swallowed; a port that cannot be attached
                // fails the enable, unless the scale is attached already.
                m_DeviceEvents.SetAllowableEvents(MetroEventAll);
                m_DeviceEvents.SetEnabledEvents(MetroErrorEvent);
                if ((m_DeviceStatus & DataEventEnabled) != 0)
                    m_DeviceEvents.SetEnabledEvents(m_DeviceEvents.GetEnabledEvents() | MetroDataEvent);
            }
            catch (EventQueueException e1) {
            }
            try {
                m_ComArbiter.AddSerialDevice(m_SerialPort, 248, 241, this);
            }
            catch (ComArbiterException e) {
                if ((m_DeviceStatus & DeviceEnabled) == 0)
                    throw new JposException(JPOS_E_FAILURE, "The scale could not be attached to its port.", e);
            }
            m_DeviceStatus |= DeviceEnabled;
        }
        else {
            // Keep the events queued up until reenabled
            try {
                m_DeviceEvents.SetAllowableEvents(0);
            }
            catch (EventQueueException e2) {
            }
            try {
                m_ComArbiter.RemoveSerialDevice(m_SerialPort, 248, 241);
            }
            catch (ComArbiterException e) {
            }
            m_DeviceStatus &= ~DeviceEnabled;
        }
    }

    public void setTareWeight(int weight) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "The scale does not support a tare weight.");
    }

    public void setUnitPrice(long price) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "The scale does not support price calculation.");
    }

    /**
     * Only sends the zero command and waits for no reply; a write failure surfaces as
     * JPOS_E_FAILURE with the cause attached.
     */
    public void zeroScale() throws JposException {
        if ((m_DeviceStatus & DeviceClaimed) == 0)
            throw new JposException(JPOS_E_NOTCLAIMED, "The scale must be claimed before it can be zeroed.");

        if ((m_DeviceStatus & DeviceEnabled) == 0)
            throw new JposException(JPOS_E_DISABLED, "The scale must be enabled before it can be zeroed.");

        try {
            m_ComArbiter.WriteData(m_SerialPort, ScaleZero);
        }
        catch (ComArbiterException e) {
            throw new JposException(JPOS_E_FAILURE, "The zero request could not be sent.", e);
        }
    }

    /**
     * Data and error events are forwarded to the callbacks and clear the pending-read flag; direct
     * I/O, output-complete and status-update events are dropped.
     */
    public void NewJposEvent(JposEvent evt) {
        if (evt instanceof DataEvent) {
            // Turn off data events
            DataEvent dataEvt = (DataEvent) evt;

            try {
                // Data events are switched off before firing, so the application must re-enable
                // them to get the next weight; a failure here is ignored and the event still goes
                // out.
                setDataEventEnabled(false);
            }
            catch (JposException e) {
            }
            m_DeviceStatus &= ~ScaleRead;
            // Rebuilt with the callbacks' event source instead of the queued event's source,
            // keeping the weight as its status.
            m_Callbacks.fireDataEvent(new DataEvent(m_Callbacks.getEventSource(), dataEvt.getStatus()));
        }
        else if (evt instanceof ErrorEvent) {
            // The state reads as error only while the listener runs, then returns to idle before
            // the chosen response is acted on.
            m_State = JPOS_S_ERROR;
            m_DeviceStatus &= ~ScaleRead;
            ErrorEvent errorEvt = (ErrorEvent) evt;
            m_Callbacks.fireErrorEvent(errorEvt);
            m_State = JPOS_S_IDLE;
            switch (errorEvt.getErrorResponse()) {
                case JPOS_ER_RETRY:
                    try {
                        // A retry issues a new read with the last timeout; the array is only a
                        // placeholder, because in asynchronous mode the weight returns as a
                        // DataEvent, and errors from the retry are dropped.
                        readWeight(new int[32], m_LastReadTimeout);
                    }
                    catch (JposException e1) {
                    }
                    break;
                case JPOS_ER_CLEAR:
                    try {
                        // clearInput failures are ignored; any other error response just leaves
                        // the service idle.
                        clearInput();
                    }
                    catch (JposException e1) {
                    }
                    break;
            }
        }
        else if (evt instanceof DirectIOEvent)
            ;

        else if (evt instanceof OutputCompleteEvent)
            ;

        else if (evt instanceof StatusUpdateEvent)
            ;
    }

    /**
     * data is a raw reply: status comes from bytes 1 through 6, so at least 7 bytes are needed,
     * and weight digits start at byte 7. Replies are ignored unless a read is pending.
     */
    public void NewData(byte[] data) {
        byte[] Status, Weight;
        int i, j;

        if ((m_DeviceStatus & ScaleRead) != 0) {
            // Each status value is two decimal digits from the low nibbles of a byte pair: bytes
            // 0x31 and 0x32 at positions 1 and 2 give Status[0] = 1*10 + 2 = 12.
            Status = new byte[3];
            Weight = new byte[5];

            // Convert status bytes to decimals.  All scale response
            // information can be in the first three 6-bit values.
            for (i = 0, j = 1; i < 3; i++, j += 2)
                Status[i] = (byte) (((data[j + 1] & 0x0F) + ((data[j] & 0x0F) * 10)));

            // A zero reading is accepted even with the unstable bit set, and then stores weight 0
            // without reading any digits.
            if ((Status[1] & 0x04) == 0 || (Status[2] & 0x08) != 0) { // Weight stable or zero
                if ((Status[2] & 0x08) == 0) { // Weight not zero
                    if ((Status[1] & 0x02) == 0) { // Scale in lb/oz mode
                        // A reply too short for its digits returns before notifyAll, so a
                        // synchronous reader keeps waiting until its timeout.
                        if (data.length < 11)
                            return;
                        for (i = 0; i < 4; i++)
                            Weight[i] = data[i + 7];
                        // In lb/oz mode four digits are read and a zero appended, scaling the
                        // value by ten: digits 0,1,2,5 give 1250, while metric mode reads five
                        // digits, so 0,1,2,3,4 give 1234.
                        Weight[4] = 0;
                    }
                    else {
                        if (data.length < 12)
                            return;
                        for (i = 0; i < 5; i++)
                            Weight[i] = data[i + 7];
                    }
                    m_Weight = 0;
                    // Only the low nibble of each byte counts, so ASCII digits decode directly:
                    // '7' (0x37) adds 7.
                    for (i = 0; i < Weight.length; i++)
                        m_Weight = m_Weight * 10 + (Weight[i] & 0x0F);
                }
                else
                    m_Weight = 0;
                if ((m_DeviceStatus & AsyncMode) != 0) {
                    // Interrupting the timer makes run return without queuing a timeout error.
                    if (m_TimeoutThread != null)
                        m_TimeoutThread.interrupt();
                    try {
                        // The weight travels as the status of the queued DataEvent.
                        m_DeviceEvents.InsertEnd(new DataEvent(m_Callbacks.getEventSource(), m_Weight));
                    }
                    catch (EventQueueException e2) {
                    }
                    try {
                        // With AutoDisable set, the device turns itself off after one weight.
                        if ((m_DeviceStatus & AutoDisable) != 0)
                            setDeviceEnabled(false);
                    }
                    catch (JposException e) {
                    }
                }
            }
            else if ((m_DeviceStatus & AsyncMode) != 0) { // Weight not stable, ask again
                // An unstable asynchronous reply triggers another request, so polling repeats
                // until the weight settles or the timer fires; in synchronous mode nothing is
                // resent and the waiter wakes without a weight.
                RequestWeight();
            }

            // Overweight is reported only for synchronous reads, where it replaces any decoded
            // weight before the waiter wakes.
            if ((Status[2] & 0x04) != 0 && (m_DeviceStatus & AsyncMode) == 0) {
                m_Weight = ScaleOverweight;
            }

            synchronized (this) {
                // Wakes a synchronous reader for every handled reply, whether or not a weight was
                // stored.
                this.notifyAll();
            }
        }
    }

    /**
     * Run method for the timeout thread.
     */
    public void run() {
        // Sleeps for the read timeout; an interrupt from NewData means the weight arrived, so the
        // method returns without reporting anything.
        try {
            Thread.sleep(m_LastReadTimeout);
        }
        catch (InterruptedException e) {
            return;
        }
        try {
            // The timeout is queued as an input error with this service as source, so a retry
            // response in NewJposEvent reissues the read.
            m_DeviceEvents.InsertEnd(new ErrorEvent(this, 0, 0, JPOS_EL_INPUT, JPOS_E_TIMEOUT));
        }
        catch (EventQueueException e) {
        }
    }

    /**
     * Sends string to scale requesting weight with appropriate units.
     */
    private void RequestWeight() {
        // Send failures are swallowed, so an unsent synchronous read ends as a timeout and an
        // unsent asynchronous one as a timer error, or stays pending forever with JPOS_FOREVER.
        try {
            if ((m_DeviceStatus & ScaleWeightKilograms) != 0)
                m_ComArbiter.WriteData(m_SerialPort, ScaleMetricWeight);
            else
                m_ComArbiter.WriteData(m_SerialPort, ScaleEnglishWeight);
        }
        catch (ComArbiterException e) {
        }
    }
}
