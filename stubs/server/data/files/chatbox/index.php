<html><body><h3>Phòng chat</h3><p>Chào mừng bạn đến phòng chat karaoke.</p></body></html>
